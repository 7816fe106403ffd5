package net.lannefen.bookofdragons.client.gui.book;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import net.lannefen.bookofdragons.client.gui.book.spread.DragonSpeciesSpread;
import net.lannefen.bookofdragons.client.gui.book.spread.EditableBookSpread;
import net.lannefen.bookofdragons.client.gui.book.spread.IBookSpread;
import net.lannefen.bookofdragons.client.gui.book.spread.IndexSpread;
import net.lannefen.bookofdragons.client.gui.book.spread.TamedDragonsSpread;
import net.lannefen.bookofdragons.entity.data.DragonType;

/**
 * BOOK MANAGER - Zarządza całą strukturą książki
 * Zarządza spreadami (parami stron) i ich nawigacją
 */
public class BookManager {

    /**
     * Order is the page order: index spread first, then one spread per DragonType, then the tamed
     * dragons spread.
     */
    private final List<IBookSpread> spreads;
    private int currentIndex;

    public BookManager() {
        this.spreads = new ArrayList<>();
        this.currentIndex = 0;
    }

    /**
     * Inicjalizacja struktury książki
     * Tworzy SPREADY - pary stron (lewa + prawa)
     */
    public void init() {
        // Rebuilt from scratch on every call, which resets the reading position to the first
        // spread.
        spreads.clear();
        currentIndex = 0;

        // Rozdział 1: Indeks spis treści (LEWA + PRAWA)
        spreads.add(new IndexSpread(this));

        // Rozdziały 2..N: Jeden rozdział per gatunek (dane z DragonType enum)
        for (DragonType type : DragonType.values()) {
            // One spread per enum constant in declaration order; getTamedDragonsChapterIndex and
            // navigateToSpecies depend on this exact layout.
            spreads.add(new DragonSpeciesSpread(type));
        }

        // Ostatni spread: Oswojone smoki
        spreads.add(new TamedDragonsSpread());
    }

    /**
     * Pobierz aktualny spread
     */
    public IBookSpread getCurrent() {
        // Throws if called before init(), because the list is still empty then.
        return spreads.get(currentIndex);
    }

    /**
     * Czy można przejść dalej
     */
    public boolean canGoNext() {
        // With an empty list this is 0 < -1, which is false, so next() does nothing.
        return currentIndex < spreads.size() - 1;
    }

    /**
     * Czy można wrócić
     */
    public boolean canGoPrev() {
        return currentIndex > 0;
    }

    /**
     * Przejdź dalej
     */
    public void next() {
        if (canGoNext()) {
            currentIndex++;
        }
    }

    /**
     * Przejdź wstecz
     */
    public void prev() {
        if (canGoPrev()) {
            currentIndex--;
        }
    }

    /**
     * Skocz do konkretnego spreada
     */
    public void navigateTo(int index) {
        // Out-of-range indexes are ignored silently and the current position is kept.
        if (index >= 0 && index < spreads.size()) {
            currentIndex = index;
        }
    }

    /**
     * Pobierz indeks aktualnego spreada
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Pobierz liczbę spreadów
     */
    public int size() {
        return spreads.size();
    }

    /** Pierwszy spread rozdziału gatunków (indeks w liście spreadów). */
    public int getDragonsChapterIndex() {
        // Hard-coded because the index spread always sits at position 0.
        return 1;
    }

    /** Indeks spreada "Oswojone smoki" (ostatni). */
    public int getTamedDragonsChapterIndex() {
        // Index spread plus one spread per species; e.g. with 5 types this is 6, the last index.
        return 1 + DragonType.values().length;
    }

    /**
     * Dumps all layout editors to log (called when P is pressed).
     * Editors shared by several spreads are dumped only once.
     */
    public void dumpAllEditors() {
        // Identity comparison, so one editor instance shared by several spreads is dumped only
        // once, even if its class defines equals.
        IdentityHashMap<BookLayoutEditor, Boolean> seen = new IdentityHashMap<>();
        for (IBookSpread spread : spreads) {
            if (spread instanceof EditableBookSpread editable) {
                BookLayoutEditor ed = editable.getLayoutEditor();
                if (seen.putIfAbsent(ed, Boolean.TRUE) == null) {
                    ed.dump();
                }
            }
        }
    }

    /** Skocz do pierwszego spreada danego gatunku. */
    public void navigateToSpecies(DragonType type) {
        int idx = getDragonsChapterIndex();
        for (DragonType t : DragonType.values()) {
            if (t == type) { navigateTo(idx); return; }
            // Counts positions in the same enum order used in init(); a type not found leaves the
            // position unchanged.
            idx++;
        }
    }
}
