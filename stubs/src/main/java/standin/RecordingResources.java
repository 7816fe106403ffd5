// Plain stand-in for the game's resource reload bookkeeping (what each reload listener read): not part of the game's API.
package standin;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/** A resource manager handing out what another one holds, keeping the ids of the files it handed out. */
final class RecordingResources implements ResourceManager {
    private final ResourceManager delegate;
    private final Set<ResourceLocation> handedOut = new LinkedHashSet<>();

    RecordingResources(ResourceManager delegate) {
        this.delegate = delegate;
    }

    /** The ids of the files handed out so far, in the order asked for. */
    Set<ResourceLocation> handedOut() {
        return Collections.unmodifiableSet(handedOut);
    }

    @Override
    public Set<String> m_7187_() {
        return delegate.m_7187_();
    }

    @Override
    public List<Resource> m_213829_(ResourceLocation location) {
        List<Resource> stack = delegate.m_213829_(location);
        if (!stack.isEmpty()) {
            handedOut.add(location);
        }
        return stack;
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = delegate.m_214159_(folder, filter);
        handedOut.addAll(found.keySet());
        return found;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> m_214160_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> found = delegate.m_214160_(folder, filter);
        handedOut.addAll(found.keySet());
        return found;
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        Optional<Resource> found = delegate.m_213713_(location);
        found.ifPresent(resource -> handedOut.add(location));
        return found;
    }
}
