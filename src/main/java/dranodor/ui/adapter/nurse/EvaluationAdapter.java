/*
 * Binds each service evaluation into one text row: patient name, five star characters, optional
 * content and tag lines, and the creation time. The list passed in is used directly, and the
 * resources and context arguments are not kept.
 */
package dranodor.ui.adapter.nurse;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.list.library.adapter.AbstractRecyclerAdapter;

import java.util.List;

import dranodor.R;
import dranodor.net.res.nurse.ServiceEvaluationRes.ServiceEvaluationDetails;

/** A service's evaluations: who, stars, text, tags and time; the screen pages them in. */
public class EvaluationAdapter extends AbstractRecyclerAdapter<ServiceEvaluationDetails, AbstractRecyclerAdapter.ViewHolder> {

    public EvaluationAdapter(List<ServiceEvaluationDetails> details, Resources resources, Context context) {
        list = details;
    }

    @Override
    protected ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nurse_text, parent, false));
    }

    @Override
    protected void bindItem(ViewHolder holder, int position) {
        ServiceEvaluationDetails evaluation = list.get(position);
        // Clamped to 0..5 so both substrings stay in range; for example, 7 becomes 5 and -1
        // becomes 0.
        int star = Math.max(0, Math.min(5, evaluation.star));
        // A star value of 3 gives three filled stars followed by two hollow ones: ★★★☆☆. Empty
        // content or tags add no line.
        String text = evaluation.patName + "  " + "★★★★★".substring(0, star) + "☆☆☆☆☆".substring(star)
                + (TextUtils.isEmpty(evaluation.content) ? "" : "\n" + evaluation.content)
                + (TextUtils.isEmpty(evaluation.tagNames) ? "" : "\n" + evaluation.tagNames) + "\n" + evaluation.createTime;
        ((TextView) holder.itemView).setText(text);
    }
}
