/*
 * Adapts a list of feedback entries into rows of the problem entry layout, each showing an icon
 * and the entry's question with an ellipsis appended by a tools helper. Row views are recycled
 * through a view holder stored in the view's tag, so lookups by id happen only when a row is first
 * inflated. Dropdown rows reuse the same rendering.
 */
package ch.garmevio.common.feedback;

import com.jiu.qcdc.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garmevio.common.tools.Tools;


import java.util.List;

public class ProblemEntryAdapter extends ArrayAdapter<FeedbackEntry> {

    Context context;
    int layoutId;
    List<FeedbackEntry> items;
    private LayoutInflater inflater;

    public ProblemEntryAdapter(Context context, List<FeedbackEntry> objects) {
        super(context, R.layout.problem_entry, R.id.mQuestion, objects);
        this.context = context;
        this.items = objects;
        this.layoutId = R.layout.problem_entry;
        inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if(convertView == null) {
            // Inflating with a null parent means the list does not supply layout parameters for
            // the row root.
            convertView = inflater.inflate(layoutId, null);

            // set up the ViewHolder
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.mIcon);
            holder.title = convertView.findViewById(R.id.mQuestion);

            // store the holder with the view.
            convertView.setTag(holder);

        } else {
            // we've just avoided calling findViewById() on resource every time
            // just use the viewHolder
            holder = (ViewHolder) convertView.getTag();
        }

        // The entry type value is passed straight in as a drawable resource id, so it must name a
        // valid image resource.
        holder.icon.setImageResource(items.get(position).getEntryType());
        // The question text is read from the same list the base adapter was given, so both see the
        // same entries.
        holder.title.setText(Tools.appendEllipsis(items.get(position).question));

        return convertView;
    }

    private class ViewHolder {
        public ImageView icon;
        public TextView title;
    }

}
