/*
 * Adds no behaviour of its own; the constructor only passes the context on to BasePage.
 */
package maccount.ui.page.account;

import android.content.Context;

import modulebase.ui.page.BasePage;

/** The account page; AccountEvent names it as the page an account change is for. */
public class AccountPage extends BasePage {

    public AccountPage(Context context) {
        super(context);
    }
}
