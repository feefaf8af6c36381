package web;

import ai.meldavex.mobile.framework.section.WebSectionController;

/**
 * A section that shows a web page, driven through its controller.
 */
public interface WebSection {
    Controller getController();

    /**
     * The controller of one web section, as the presenter and the plugins drive it.
     */
    interface Controller extends WebSectionController {
    }
}
