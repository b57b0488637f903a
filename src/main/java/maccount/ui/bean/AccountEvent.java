/*
 * Carries only a Class, which stays null until whoever creates the event sets cls.
 */
package maccount.ui.bean;

/** An account change, for the page cls. */
public class AccountEvent {

    public Class<?> cls;
}
