// Plain stand-in for com.mojang.blaze3d.vertex.DefaultVertexFormat of Mojang's libraries: only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat("position_color", List.of("Position", "Color"));
    public static final VertexFormat f_85819_ = new VertexFormat("position_tex_color", List.of("Position", "UV0", "Color"));
    public static final VertexFormat f_85812_ = new VertexFormat("new_entity",
            List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
}
