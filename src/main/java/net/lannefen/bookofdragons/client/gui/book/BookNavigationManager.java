package net.lannefen.bookofdragons.client.gui.book;

import java.util.Stack;

import net.lannefen.bookofdragons.client.gui.book.data.DragonInfo;
import net.lannefen.bookofdragons.client.gui.book.page.AbilityReferencePage;
import net.lannefen.bookofdragons.client.gui.book.page.DragonDetailPage;
import net.lannefen.bookofdragons.client.gui.book.page.DragonRegistryIndexPage;
import net.lannefen.bookofdragons.client.gui.book.page.DragonSpeciesSelectorPage;
import net.lannefen.bookofdragons.client.gui.book.page.IBookPage;
import net.lannefen.bookofdragons.client.gui.book.page.IndexPage;
import net.lannefen.bookofdragons.client.gui.book.page.LifeCyclePage;

/**
 * Zarządza nawigacją między stronami książki
 * Przechowuje historię odwiedzanych stron
 */
public class BookNavigationManager {

    /**
     * Used only to fetch data for new pages.
     */
    private final BookOfDragonsScreen screen;
    private IBookPage currentPage;
    private final Stack<IBookPage> pageHistory;

    public BookNavigationManager(BookOfDragonsScreen screen) {
        this.screen = screen;
        this.pageHistory = new Stack<>();
        
        // Strona początkowa: Spis Treści (IndexPage)
        this.currentPage = new IndexPage();
    }
    
    /**
     * Otwiera nową stronę i dodaje obecną do historii
     */
    public void openPage(IBookPage newPage) {
        // The outgoing page gets onPageExit before it is pushed, so every page seen again through
        // goBack has already been exited once.
        if (currentPage != null) {
            currentPage.onPageExit();
            pageHistory.push(currentPage);
        }
        
        currentPage = newPage;
        currentPage.onPageEnter();
    }
    
    /**
     * Wraca do poprzedniej strony
     */
    public void goBack() {
        if (!pageHistory.isEmpty()) {
            // Exit on the current page runs before the pop; that page is dropped and is not kept
            // in the history.
            currentPage.onPageExit();
            currentPage = pageHistory.pop();
            currentPage.onPageEnter();
        }
    }
    
    /**
     * Wraca do strony głównej (Spis Treści)
     */
    public void goToIndex() {
        // History is cleared, so canGoBack is false after this and a new IndexPage instance
        // replaces any earlier one.
        currentPage.onPageExit();
        pageHistory.clear();
        currentPage = new IndexPage();
        currentPage.onPageEnter();
    }

    /**
     * Otwiera stronę rejestru smoków
     */
    public void openDragonRegistry() {
        openPage(new DragonRegistryIndexPage(screen.getDragonRegistry()));
    }

    /**
     * Otwiera stronę szczegółów smoka
     */
    public void openDragonDetail(DragonInfo dragonInfo) {
        openPage(new DragonDetailPage(dragonInfo));
    }

    /**
     * Otwiera stronę wyboru gatunku smoka
     */
    public void openDragonSpecies(int speciesIndex) {
        // speciesIndex is ignored; every call opens the same kind of selector page.
        openPage(new DragonSpeciesSelectorPage());
    }

    /**
     * Otwiera stronę referencji abilitów
     */
    public void openAbilityReference() {
        openPage(new AbilityReferencePage());
    }

    /**
     * Otwiera stronę cyklu życia smoka
     */
    public void openLifeCycle() {
        openPage(new LifeCyclePage());
    }

    /**
     * Pobiera aktualną stronę
     */
    public IBookPage getCurrentPage() {
        return currentPage;
    }

    /**
     * Sprawdza czy można wrócić
     */
    public boolean canGoBack() {
        return !pageHistory.isEmpty();
    }
}
