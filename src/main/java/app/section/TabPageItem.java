/*
 * Page item that can be renamed and exposes a tab bar handle.
 */
package app.section;

import app.tabbar.TabBarItem;

import app.page.PageItem;

public interface TabPageItem extends PageItem {
    void setName(String name);

    TabBarItem getHandle();
}
