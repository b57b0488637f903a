/*
 * Binds schedule entries (YyghYyysVo) into list rows, showing either a doctor or a department
 * depending on isDoc. getItemView reuses recycled rows through a ScheduleViewHolder kept in the
 * view's tag. It fills in the text with fallbacks for empty fields, colours the state label using
 * formatSchState, hides the divider on the last row and loads the avatar with a default icon.
 */
package mroom.ui.schedule;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.list.library.adapter.BaseListAdapter;

import modulebase.utils.image.ImageLoader;
import modulebase.utils.other.DefaultIcons;

import mroom.R;
import mroom.net.res.registered.YyghYyysVo;

public class ScheduleListAdapter extends BaseListAdapter<YyghYyysVo> {

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ScheduleViewHolder holder;

        // A new row is inflated, and its holder stored as the tag, only when no row is recycled;
        // otherwise the holder from the earlier inflation is reused, which avoids repeated
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dept_docs_time, null);

            holder = new ScheduleViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ScheduleViewHolder) convertView.getTag();
        }

        YyghYyysVo vo = list.get(position);
        boolean isDoctor = vo.isDoc();
        String goodsAt = vo.ysjs;
        // An empty specialty becomes 暂未填写 (not yet filled in), and a null title becomes an empty
        // string, so the concatenated text never shows "null".
        if(TextUtils.isEmpty(goodsAt)) goodsAt = "暂未填写";
        String docZC = vo.yszc;
        if(docZC==null) docZC = "";
        if (isDoctor) {
            holder.nameView.setText(vo.ysxm);
            holder.goodsView.setText("擅长：" + goodsAt);
            holder.goodsView.setVisibility(View.VISIBLE);

            holder.typeView.setText(vo.ksmc + "   " + docZC);
        } else {
            holder.nameView.setText(vo.ksmc);
            holder.typeView.setText("普通号");
            // Hiding the specialty line here matters because a recycled doctor row may have left
            // it visible.
            holder.goodsView.setVisibility(View.GONE);
        }
        // The fallback clinic name is written back into the item itself, so later binds of the
        // same item see it as already set.
        if(TextUtils.isEmpty(vo.yymc))vo.yymc="示范诊所";
        holder.hospitalView.setText(vo.yymc);

        // 0-未排班 1-停诊 2-已满 3-即将 4-预约
        String schState = vo.schstate;
        String schStr = formatSchState(schState);
        // Only state "4" uses the darker grey 0xff666666; every other value, including null, gets
        // the lighter 0xffaaaaaa.
        if("4".equals(schState)){
            holder.stateView.setText(schStr);
            holder.stateView.setTextColor(0xff666666);
        }else{
            holder.stateView.setText(schStr);
            holder.stateView.setTextColor(0xffaaaaaa);
        }

        int lineVisable = View.VISIBLE;
        if (position == list.size() - 1) {
            lineVisable = View.GONE;
        }
        holder.dividerView.setVisibility(lineVisable);

        int defaultAvatarRes = isDoctor ? DefaultIcons.getDoctorIcon() :
                R.mipmap.dept_service;
        ImageLoader.loadImage(parent.getContext(), vo.yszpwjm, defaultAvatarRes, holder.avatarView);
        return convertView;
    }

    class ScheduleViewHolder {
        ImageView avatarView;
        TextView stateView;

        TextView nameView;
        TextView typeView;
        TextView hospitalView;
        TextView goodsView;


        View dividerView;

        public ScheduleViewHolder(View view) {
            avatarView = view.findViewById(R.id.user_iv);
            stateView = view.findViewById(R.id.doc_state_tv);

            nameView = view.findViewById(R.id.make_name_tv);
            typeView = view.findViewById(R.id.make_type_tv);
            hospitalView = view.findViewById(R.id.make_hos_tv);
            goodsView = view.findViewById(R.id.make_goods_tv);

            dividerView = view.findViewById(R.id.line_1_v);
        }
    }

    /**
     * Maps each state code to its label; any value not matched, including null, yields a single
     * full-width space.
     */
    public String formatSchState(String schState){
        String field = "　";
        if("0".equals(schState)){
            field = "未排班";
        }

        if("1".equals(schState)){
            field = "停诊";
        }

        if("2".equals(schState)){
            field = "已满";
        }

        if("3".equals(schState)){
            field = "即将";
        }

        if("4".equals(schState)){
            field = "预约";
        }

        return field;
    }
}
