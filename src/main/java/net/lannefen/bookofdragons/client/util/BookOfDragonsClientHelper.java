/*
 * Builds a BookOfDragonsScreen for a given dragon UUID and passes it to
 * Minecraft.m_91087_().m_91152_; the client-only marker keeps the class to the client side.
 */
package net.lannefen.bookofdragons.client.util;

import java.util.UUID;

import net.lannefen.bookofdragons.client.gui.book.BookOfDragonsScreen;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class BookOfDragonsClientHelper {
    public static void openBookScreen(UUID dragonUUID) {
        Minecraft.m_91087_().m_91152_(new BookOfDragonsScreen(dragonUUID));
    }
}
