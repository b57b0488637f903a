package modulebase.ui.event;

/** The logged-in user changed: screens showing the user reload. */
public class RefreshMainPat {
}
