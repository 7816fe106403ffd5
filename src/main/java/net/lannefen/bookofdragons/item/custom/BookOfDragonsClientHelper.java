/*
 * Replaces whatever screen the client has open with a BookOfDragonsScreen for the given dragon
 * UUID; the class is marked client-only.
 */
package net.lannefen.bookofdragons.item.custom;

import java.util.UUID;

import net.lannefen.bookofdragons.gui.book.BookOfDragonsScreen;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class BookOfDragonsClientHelper {
    public static void openBookScreen(UUID dragonUUID) {
        // This code will only run on the Client side
        Minecraft.m_91087_().m_91152_(new BookOfDragonsScreen(dragonUUID));
    }
}
