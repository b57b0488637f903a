/*
 * Resolves screen classes by name through UserSession.getActivityClass. TYPE_PUSH is a shared
 * string constant.
 */
package dranodor.ui.consultquery;

import modulebase.ui.activity.UserSession;

/** The screens the consultation pages open by name, and the push mark they hand on. */
class PageClasses {

    static final String TYPE_PUSH = "push";

    static Class<?> get(String name) {
        return UserSession.getActivityClass(name);
    }
}
