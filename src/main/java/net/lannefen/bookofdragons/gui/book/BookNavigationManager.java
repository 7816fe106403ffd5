/*
 * Keeps the book screen's current page plus a stack of earlier pages so the reader can step back.
 * openPage exits the current page, pushes it and enters the new one; goBack pops and re-enters;
 * goToIndex empties the history and starts a fresh index page. Each switch calls onPageExit on the
 * old page before onPageEnter on the new one. The convenience methods build a new page object on
 * every call and go through openPage.
 */
package net.lannefen.bookofdragons.gui.book;

import java.util.Stack;

import net.lannefen.bookofdragons.gui.book.data.DragonInfo;
import net.lannefen.bookofdragons.gui.book.page.AbilityReferencePage;
import net.lannefen.bookofdragons.gui.book.page.DragonDetailPage;
import net.lannefen.bookofdragons.gui.book.page.DragonRegistryIndexPage;
import net.lannefen.bookofdragons.gui.book.page.DragonSpeciesSelectorPage;
import net.lannefen.bookofdragons.gui.book.page.IBookPage;
import net.lannefen.bookofdragons.gui.book.page.IndexPage;
import net.lannefen.bookofdragons.gui.book.page.LifeCyclePage;

/**
 * Manages navigation between book pages with history support.
 */
public class BookNavigationManager {

    /**
     * Supplies the dragon registry for the registry page.
     */
    private final BookOfDragonsScreen screen;
    private IBookPage currentPage;
    /**
     * Earlier pages, most recent on top; the page being shown is never in it.
     */
    private final Stack<IBookPage> pageHistory;

    public BookNavigationManager(BookOfDragonsScreen screen) {
        this.screen = screen;
        this.pageHistory = new Stack<>();
        // The starting index page is not sent onPageEnter here.
        this.currentPage = new IndexPage();
    }

    /**
     * Open a new page and push current to history
     */
    public void openPage(IBookPage newPage) {
        // Pages are always set from openPage, goBack or goToIndex, so currentPage is normally
        // non-null here.
        if (currentPage != null) {
            currentPage.onPageExit();
            pageHistory.push(currentPage);
        }

        currentPage = newPage;
        currentPage.onPageEnter();
    }

    /**
     * Go back to previous page
     */
    public void goBack() {
        // With empty history the call does nothing and the current page stays entered.
        if (!pageHistory.isEmpty()) {
            currentPage.onPageExit();
            currentPage = pageHistory.pop();
            currentPage.onPageEnter();
        }
    }

    /**
     * Return to main index
     */
    public void goToIndex() {
        currentPage.onPageExit();
        pageHistory.clear();
        // A new IndexPage instance is used rather than one from history, so its state starts
        // fresh.
        currentPage = new IndexPage();
        currentPage.onPageEnter();
    }

    // Convenience methods for opening specific pages
    public void openDragonRegistry() {
        openPage(new DragonRegistryIndexPage(screen.getDragonRegistry()));
    }

    public void openDragonDetail(DragonInfo dragonInfo) {
        openPage(new DragonDetailPage(dragonInfo));
    }

    /**
     * The page is created without speciesIndex.
     */
    public void openDragonSpecies(int speciesIndex) {
        openPage(new DragonSpeciesSelectorPage());
    }

    public void openAbilityReference() {
        openPage(new AbilityReferencePage());
    }

    public void openLifeCycle() {
        openPage(new LifeCyclePage());
    }

    public IBookPage getCurrentPage() {
        return currentPage;
    }

    /**
     * Matches the goBack precondition: true exactly when goBack would change the page.
     */
    public boolean canGoBack() {
        return !pageHistory.isEmpty();
    }
}
