/*
 * Reuses all of DocListCallback's paging. It changes only the role sent to the server and the
 * adapter that draws the rows.
 */
package dranodor.ui.consultquery;

import android.content.Context;

import com.list.library.adapter.AbstractRecyclerAdapter;

import dranodor.ui.doctor.adapter.PharmacyListAdapter;
import modulebase.net.res.doc.DocRes;

/** The pharmacists, as DocListCallback lists the nurses. */
public class PharmacyListCallback extends DocListCallback {

    public PharmacyListCallback(Context context) {
        super(context);
        // This takes effect because DocListCallback copies roleType into the request later, in
        // initView.
        roleType = "PHARMACIST";
    }

    @Override
    protected AbstractRecyclerAdapter<DocRes, ?> createAdapter() {
        return new PharmacyListAdapter(context, this);
    }
}
