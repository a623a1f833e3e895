/*
 * Shows a checklist of CommentReportBean entries, each row a checkbox plus a text label inflated
 * from comment_report_item. Ticking a box writes straight into that bean's isSelected field, so
 * the data list itself carries the user's selection.
 */
package app.comment.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.ui.BaseListAdapter;
import app.ui.BaseViewHolder;

import com.qihoo.wargame.uimodule.comment.CommentReportBean;
import com.qihoo.wg.wows.R;

public class ReportListAdapter extends BaseListAdapter<CommentReportBean> {

    public Context context;

    public ReportListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof ReportViewHolder) {
            ((ReportViewHolder) holder).bind(position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it yet.
        View itemView = LayoutInflater.from(context).inflate(R.layout.comment_report_item, parent, false);
        return new ReportViewHolder(itemView);
    }

    public class ReportViewHolder extends BaseViewHolder {

        public CheckBox checkBox;
        public TextView reportText;

        public ReportViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.report_item_checked);
            reportText = (TextView) itemView.findViewById(R.id.report_item_text);
        }

        @Override
        public void bind(final int position) {
            // Unlike CommentListAdapter, there is no empty-list guard here, so the data must hold
            // an entry at this position.
            final CommentReportBean bean = getData().get(position);
            if (bean == null) {
                return;
            }
            // The listener must be replaced before setChecked. In a recycled holder, setChecked
            // would otherwise fire the old listener and overwrite the previous bean's isSelected
            // with this bean's value.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bean.isSelected = isChecked;
                }
            });
            checkBox.setChecked(bean.isSelected);
            reportText.setText(bean.reportMsg);
        }
    }

}
