/*
 * Binds a list of DocRes records into RecyclerView rows, each showing an avatar, name, rating tag,
 * hospital and department, title, specialty text and up to six service icons. The base adapter
 * supplies the backing `list` and calls createHolder, which inflates item_doc1 into a
 * DoctorViewHolder that caches its views. It then calls bindItem for each position, which fills
 * the text fields and hands the record's service list to bindServices. bindServices reaches each
 * service slot in order through getServiceView, and onItemClick reads the same list to open a card
 * screen for the clicked record.
 */
package dranodor.ui.doctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.baseui.util.common.NumberUtil;
import com.library.baseui.view.text.TextViewUtil;
import com.list.library.adapter.AbstractRecyclerAdapter;
import com.list.library.adapter.BaseRecyclerAdapter;

import java.util.List;

import modulebase.net.res.doc.DocRes;
import modulebase.net.res.doc.UserDocServe;
import modulebase.utils.image.ImageLoader;
import modulebase.utils.other.GenderUtil;

import dranodor.R;
import dranodor.ui.activity.card.MNurseCardActivity;
import dranodor.ui.consultquery.DocListCallback;
import modulebase.utils.other.ActivityNavigator;

public class DoctorListAdapter extends BaseRecyclerAdapter<DocRes, DoctorListAdapter.DoctorViewHolder> {

    /**
     * Used for image loading and for setting compound drawables while binding rows.
     */
    private Context context;

    private DocListCallback listener;

    public DoctorListAdapter(Context context, DocListCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected DoctorViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doc1, null);
        return new DoctorViewHolder(view);
    }

    @Override
    protected void bindItem(DoctorViewHolder holder, int position) {
        DocRes item = list.get(position);

        // Loads the headPortrait URL into the avatar, passing a gender-based default image from
        // GenderUtil as the fallback argument.
        ImageLoader.loadImage(context, item.headPortrait, GenderUtil.getDefaultAvatar(item.docGender), holder.avatarIv);
        holder.nameTv.setText(item.name);
        holder.memberTagTv.setVisibility(View.GONE);

        // The rating is parsed with a 0.0 fallback. For example, "4.5" shows "4.5" beside the
        // score icon, while a value that yields 0.0 clears both the text and the icon id, so an
        // unrated record gets an empty rating tag.
        double docAvgScore = NumberUtil.parseDouble(item.avgScore, 0.0);
        String docAvgScoreStr = String.valueOf(docAvgScore);
        int score = R.mipmap.doc_score;

        if (docAvgScore == 0) {
            docAvgScoreStr = "";
            score = 0;
        }
        TextViewUtil.setDrawable(context, holder.gradeTagTv, score, docAvgScoreStr, 0);
        // Four spaces separate hospital and department; through string concatenation, a null name
        // appears as the text "null".
        holder.hosTv.setText(item.hosName + "    " + item.deptName);
        // The service type is appended only when it is non-empty; title "A" with type "B" gives "A
        // B".
        if (!TextUtils.isEmpty(item.serviceTypeName)) {
            holder.msgTv.setText(item.title + "    " + item.serviceTypeName);
        } else {
            holder.msgTv.setText(item.title);
        }

        holder.goodTv.setText(item.good);

        // Both service rows are hidden when there are no services, because a recycled holder may
        // still show rows from a previous binding.
        if (item.userDocServes != null && item.userDocServes.size() != 0) {
            holder.services1Layout.setVisibility(View.VISIBLE);

            bindServices(holder, item.userDocServes);
        } else {
            holder.services1Layout.setVisibility(View.GONE);
            holder.services2Layout.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's views once per inflated layout; the six service slots are split into two
     * rows of three.
     */
    public class DoctorViewHolder extends AbstractRecyclerAdapter.ViewHolder {
        ImageView avatarIv;
        TextView nameTv;
        TextView memberTagTv;
        TextView gradeTagTv;
        TextView msgTv;
        TextView hosTv;
        TextView goodTv;

        TextView[] services1Tvs = new TextView[3];
        LinearLayout services1Layout;

        TextView[] services2Tvs = new TextView[3];
        LinearLayout services2Layout;

        public DoctorViewHolder(View itemView) {
            super(itemView);
            avatarIv = itemView.findViewById(R.id.doc_iv);
            nameTv = itemView.findViewById(R.id.doc_name_tv);
            memberTagTv = itemView.findViewById(R.id.doc_tag_member_tv);
            gradeTagTv = itemView.findViewById(R.id.doc_tag_grade_tv);
            msgTv = itemView.findViewById(R.id.doc_msg_tv);
            hosTv = itemView.findViewById(R.id.doc_hos_tv);
            goodTv = itemView.findViewById(R.id.doc_good_tv);

            services1Tvs[0] = itemView.findViewById(R.id.service_1_tv);
            services1Tvs[1] = itemView.findViewById(R.id.service_2_tv);
            services1Tvs[2] = itemView.findViewById(R.id.service_3_tv);
            services1Layout = itemView.findViewById(R.id.service_1_ll);

            services2Tvs[0] = itemView.findViewById(R.id.service_4_tv);
            services2Tvs[1] = itemView.findViewById(R.id.service_5_tv);
            services2Tvs[2] = itemView.findViewById(R.id.service_6_tv);
            services2Layout = itemView.findViewById(R.id.service_2_ll);
        }

        // Indexes 0-2 are in the first row, the rest in the second row.
        public TextView getServiceView(int index) {
            // Index 3 maps to services2Tvs[0] and index 5 to services2Tvs[2]; callers pass 0 to 5.
            if (index < 3) {
                return services1Tvs[index];
            } else {
                return services2Tvs[index - 3];
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A row whose docType is exactly "SERVICE" ignores the click; any other row opens the card
        // screen with the record id as its only argument.
        DocRes item = list.get(position);
        if (!TextUtils.equals("SERVICE", item.docType)) {
            ActivityNavigator.start(MNurseCardActivity.class, new String[]{item.id});
        }
    }

    /**
     * Fills slots 0 to 5 in list order, so slot i shows services[i], and slots past the list size
     * become INVISIBLE, which keeps their space. With 2 services, slots 0 and 1 get icons and
     * slots 2 to 5 are invisible; services past the sixth are not shown.
     */
    protected void bindServices(DoctorViewHolder holder, List<UserDocServe> services) {
        int count = services.size();
        for (int i = 0; i < holder.services1Tvs.length + holder.services2Tvs.length; i++) {
            TextView tv = holder.getServiceView(i);

            UserDocServe serve;
            if (i < count) {
                serve = services.get(i);
            } else {
                tv.setVisibility(View.INVISIBLE);
                continue;
            }
            String moduleId = serve.moduleId;
            NumberUtil.parseDouble(serve.getServePrice(), 0.0);
            String title = "";
            // The phone icon is the default, so an unrecognised moduleId still gets it; the ids
            // checked below are distinct, so at most one check changes it.
            int iconId = R.mipmap.doc_consult_phone;
            if ("CONSULT_PIC".equals(moduleId)) {
                iconId = R.mipmap.doc_consult_image;
            }
            if ("CONSULT_VIDEO".equals(moduleId)) {
                iconId = R.mipmap.doc_consult_video;
            }
            if ("CONSULT_PHONE".equals(moduleId)) {
                iconId = R.mipmap.doc_consult_phone;
            }
            if ("APPOINTMENT_OUTPATIENT".equals(moduleId)) {
                iconId = R.mipmap.doc_consult_plus;
            }
            TextViewUtil.setDrawable(context, tv, iconId, title, 0);
            tv.setVisibility(View.VISIBLE);
        }
        // The second row is hidden after every binding, whatever the service count.
        holder.services2Layout.setVisibility(View.GONE);
    }
}
