/*
 * Backs a list of saved files, inflating one row per SavedFile and filling in its name, date, size
 * and an icon picked by extension. Rows are reused: the first getView call for a row inflates the
 * layout, attaches both click listeners and stores a ViewHolder as the row's tag, and later calls
 * only rebind the text and position. Clicks on a row or its options button read the position back
 * from that tag and pass it to the HandleClickListener, so the listener gets indexes into the same
 * list the adapter shows.
 */
package com.priviren.arjun.contactstopdftextfile;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter{

    Context context;
    HandleClickListener listener;
    /**
     * Shared with the caller by reference, so changing it and then calling notifyDataSetChanged
     * updates the rows without a new adapter.
     */
    ArrayList<SavedFile> savedFiles;
    /**
     * Scratch fields overwritten on every getView call; they hold only the last row bound.
     */
    String name,date,size;

    /**
     * Positions passed to these methods are indexes into savedFiles.
     */
    public interface HandleClickListener{
        public void handleOptionsClick(int pos,View view);
        public void handleOpenClick(int pos);
    }


    public CustomListAdapter(Context context, ArrayList<SavedFile> savedFiles, HandleClickListener listener) {
        this.context = context;
        this.listener=listener;
        this.savedFiles=savedFiles;
    }

    @Override
    public int getCount() {
        return savedFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Listeners and the holder are set up only when a row is first inflated; recycled rows
        // keep them, so the binding below must refresh every field, including pos.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_files,parent,false);
            View listItem = convertView.findViewById(R.id.ll_list_item_open);
            listItem.setOnClickListener(new ListItemClickListener());

            ImageButton optionsButton = convertView.findViewById(R.id.ib_list_options);
            optionsButton.setOnClickListener(new OptionItemClickListener());

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mFileNameTextView = convertView.findViewById(R.id.tv_file_name);
            viewHolder.mDateCreatedTextView = convertView.findViewById(R.id.tv_date_created);
            viewHolder.mFileSizeTextView = convertView.findViewById(R.id.tv_file_size);
            viewHolder.mIconImageView = convertView.findViewById(R.id.iv_file_type_icon);
            viewHolder.pos = position;
            convertView.setTag(viewHolder);

            // View.setForeground on ordinary views needs API 23, so older versions use a
            // state-list background for press feedback instead of the ripple foreground.
            if(android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
                listItem.setBackgroundResource(R.drawable.state_list_drawable_list_item);
                optionsButton.setBackgroundResource(R.drawable.state_list_drawable_list_item);
            }
            else{
                listItem.setForeground(context.getDrawable(R.drawable.ripple_files_list_item));
                optionsButton.setStateListAnimator(null);
                optionsButton.setForeground(context.getDrawable(R.drawable.ripple_overflow));
            }

        }

        ViewHolder vh = (ViewHolder) convertView.getTag();
        name=savedFiles.get(position).getFileName();
        date=savedFiles.get(position).getDateCreated();
        size=savedFiles.get(position).getFileSizeString();
        vh.mFileNameTextView.setText(name);
        vh.mDateCreatedTextView.setText(date);
        vh.mFileSizeTextView.setText(size);
        vh.mIconImageView.setImageResource(getIconId(savedFiles.get(position).getFileName()));
        // Updating pos on each bind makes a recycled row report its new position when tapped.
        vh.pos=position;
        return convertView;
    }
    /**
     * The suffix match is case-sensitive: "a.pdf" gets the pdf icon, but "a.PDF" falls through to
     * the app icon.
     */
    private int getIconId(String fileName){
        if(fileName.endsWith(".pdf")){
            return R.drawable.ic_pdf_icon_svg;
        }
        else  if(fileName.endsWith(".txt")){
            return R.drawable.ic_textfile_icon_svg;
        }
        else{
            return R.drawable.ic_app_icon;
        }
    }

    private class ListItemClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Expects the tapped view to be a direct child of the row root, which carries the
            // ViewHolder tag.
            View parent = (View) v.getParent();
            int pos = ((ViewHolder)parent.getTag()).pos;
            listener.handleOpenClick(pos);
        }
    }

    private class OptionItemClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            View parent = (View) v.getParent();
            int pos = ((ViewHolder)parent.getTag()).pos;
            listener.handleOptionsClick(pos,v);
        }
    }

    private class ViewHolder{
        TextView mFileNameTextView, mDateCreatedTextView, mFileSizeTextView;
        ImageView mIconImageView;
        int pos;

    }
}
