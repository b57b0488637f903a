/*
 * Subclasses set the layout, call initCard and optionally loadDefaultCard or bindNewCard, then
 * loadPatients or loadPatRecords; each success callback moves the flow on, ending in onPatLoaded.
 * Picks from the patient and card dialogs are not applied here: they are posted on EventBus and
 * come back through the @Subscribe methods to the empty hooks, so every registered card screen
 * hears them. The activity is on the bus from onCreate to onDestroy.
 */
package mpatcard.ui.activity.cards;

import android.app.AlertDialog;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.IntConsumer;

import modulebase.net.common.ListenerManager;
import modulebase.net.res.pat.IllPatRes;
import modulebase.net.res.pat.UserCommonPatRecord;
import modulebase.ui.activity.BaseActivity;
import modulebase.ui.event.PatCardEvent;
import modulebase.utils.other.ActivityNavigator;
import modulebase.utils.other.ToastUtil;
import mpatcard.net.CardApi;
import mpatcard.net.CardReq;
import mpatcard.ui.activity.bound.BoundRestActivity;
import mpatcard.ui.event.CardEvent;

/**
 * A screen about one of the logged-in user's patients (the "bean" argument, else the server's
 * default) and its hospital cards, loaded from the server; reports to the hooks below.
 */
public class BaseCardActivity extends BaseActivity {

    /**
     * Never null after initData: without a bean it is a fresh IllPatRes until loadPatients picks
     * one.
     */
    protected IllPatRes patInfo;
    protected String cardNo;
    protected String argValue;
    protected String hosId;
    private List<IllPatRes> pats = new ArrayList<>();
    /**
     * One-shot: set by loadDefaultCard, used and cleared by the next card list.
     */
    private String keepCard;
    private boolean bindIfNone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    protected void setLayout(int layout, boolean back) {
        setContentView(layout);
        if (back) {
            setBarBack();
        }
    }

    @Override
    protected void initData() {
        Serializable bean = getObjectArg("bean");
        patInfo = bean instanceof IllPatRes ? (IllPatRes) bean : new IllPatRes();
    }

    public IllPatRes getPatInfo() {
        return patInfo;
    }

    protected void initCard(String hosId) {
        this.hosId = hosId;
        cardNo = patInfo.getOptionKh();
    }

    /** cardNo stays the current card once the patient's cards are loaded. */
    protected void loadDefaultCard() {
        // Captures cardNo now, so call it after initCard.
        keepCard = cardNo;
    }

    /** A patient whose cards load empty is sent to bind one. */
    protected void bindNewCard() {
        bindIfNone = true;
    }

    /** The user's patients: the current one again, else the default, else the first; then onRefresh. */
    protected void loadPatients() {
        CardReq req = new CardReq();
        req.service = "smarthos.user.commpat.list";
        req.loginUserId = application.getUser().id;
        ListenerManager.send(this, req, (r, h, q) -> r.create(CardApi.class).patients(h, q), res -> {
            pats = res.list;
            IllPatRes pick = null;
            for (IllPatRes pat : pats) {
                // Example: with A default, then B, and patInfo.id B, A is picked as default, then
                // B replaces it by id; && binds tighter, so a later default never replaces an
                // earlier pick.
                if (pat.id.equals(patInfo.id) || pick == null && "1".equals(pat.isDefault)) {
                    pick = pat;
                }
            }
            // Checked after the loop, which does nothing on an empty list; patInfo stays as it was
            // and no cards load.
            if (pats.isEmpty()) {
                ToastUtil.showToast("请先添加就诊人");
                return;
            }
            patInfo = pick == null ? pats.get(0) : pick;
            // Goes through onRefresh, which a subclass may override; by default it loads the
            // picked patient's cards.
            onRefresh();
        });
    }

    protected void onRefresh() {
        loadPatRecords();
    }

    /** The current patient's cards at hosId; then onPatLoaded. */
    protected void loadPatRecords() {
        CardReq req = new CardReq();
        req.service = "smarthos.user.commpat.card.list";
        req.userCommonPatId = patInfo.id;
        req.orgid = hosId;
        ListenerManager.send(this, req, (r, h, q) -> r.create(CardApi.class).cards(h, q), res -> {
            patInfo.userCommonPatRecords = res.list;
            for (UserCommonPatRecord record : res.list) {
                // A null keepCard matches no record, so the current card stays.
                if (record.compatRecord.equals(keepCard)) {
                    patInfo.setOptionKh(keepCard);
                }
            }
            if (bindIfNone && res.list.isEmpty()) {
                // "1" lands in arg0 and hosId in arg1, where BoundRestActivity reads the hospital.
                ActivityNavigator.startActivity(BoundRestActivity.class, patInfo, "1", hosId);
            }
            // Cleared on every success so a later reload neither restores the card nor opens
            // binding again.
            keepCard = null;
            bindIfNone = false;
            onPatLoaded(patInfo);
        });
    }

    protected void reloadPat() {
        loadPatRecords();
    }

    protected void changePat(IllPatRes pat) {
        patInfo = pat;
        loadPatRecords();
    }

    /** Offers the user's patients; the pick comes back as PatCardEvent type 1. */
    protected void switchCard() {
        // Names are index-aligned with pats, so the picked position indexes pats directly.
        String[] names = new String[pats.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = pats.get(i).commpatName;
        }
        // The pick is posted, not applied: every registered card screen gets the event, and
        // onPatCardEvent decides.
        choose("选择就诊人", names, i -> EventBus.getDefault().post(new PatCardEvent(1, pats.get(i))));
    }

    /** Offers the cards; the pick comes back as CardEvent type 2 with its index. */
    protected void chooseCard(List<UserCommonPatRecord> records) {
        String[] cards = new String[records.size()];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = records.get(i).compatRecord;
        }
        choose("选择就诊卡", cards, i -> EventBus.getDefault().post(new CardEvent(2, i)));
    }

    private void choose(String title, String[] items, IntConsumer picked) {
        new AlertDialog.Builder(this).setTitle(title).setItems(items, (d, i) -> picked.accept(i)).show();
    }

    protected UserCommonPatRecord findPatRecord(int index) {
        // index is a position in the current patient's records, as CardEvent type 2 carries it.
        return patInfo.userCommonPatRecords.get(index);
    }

    protected void updatePatInfo(IllPatRes pat) {
        // updatePatRecord appends the chosen card to the list it came from: keep each card once
        pat.userCommonPatRecords = new ArrayList<>(new LinkedHashSet<>(pat.userCommonPatRecords));
        patInfo = pat;
    }

    /** type 1 (a card was bound) is action 2, reload; other types change the card. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardEvent event) {
        // Delivered on the main thread, so the hooks may touch views.
        if (event.type == 1) {
            onActionClick(2);
        } else {
            onCardChange(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PatCardEvent event) {
        // The hook is empty here, so a patient pick is dropped unless a subclass handles it.
        onPatCardEvent(event);
    }

    protected void onActionClick(int action) {
    }

    protected void onCardChange(CardEvent event) {
    }

    protected void onPatCardEvent(PatCardEvent event) {
    }

    protected void onPatLoaded(IllPatRes pat) {
    }

    /** A ResultDialog's button: id 1 left, 2 right. */
    public void onResult(int act, int id, String... params) {
    }

    /** An OptionPickerPopup's pick. */
    public void onSelectResult(int group, int option, Object item) {
    }

    @Override
    public void onDialogBack(int flag, int which, String... op) {
        // e.g. a ResultDialog's right button arrives as onResult(0, 2, empty array).
        onResult(flag, which, op);
    }

    @Override
    public void onPopupBack(int viewNum, int what, Object subData) {
        onSelectResult(viewNum, what, subData);
    }

    @Override
    protected void onDestroy() {
        // Unregistering is required: the bus would otherwise keep delivering to, and holding, a
        // finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
