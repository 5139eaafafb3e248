/*
 * Shows a bottom sheet of actions for one video and reports the choice to the hosting context as a
 * string key plus the row position. The arguments Bundle decides the variant: FROM "private" wires
 * unlock, delete and properties, while FROM "video_list" wires hide, properties, rename and share;
 * any other value leaves both sections as the layout defines them. onAttach requires the host to
 * implement OptionsCallback, and onCreateView binds the two section containers before
 * setupFromArguments, which depends on them. Each option calls the callback first and then
 * dismisses the sheet.
 */
package dorlerix.andhd.videosplayer.folderhide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fastest.videos.playing.application.R;

import java.io.File;

public class VideoOptionsSheet extends BottomSheetDialogFragment {
    LinearLayout hideLayout;
    LinearLayout privateListLayout;
    LinearLayout videoListLayout;
    LinearLayout renameLayout;
    LinearLayout deletePrivateLayout;
    LinearLayout unlockLayout;
    LinearLayout propertiesPrivateLayout;
    LinearLayout propertiesLayout;
    LinearLayout shareLayout;
    private TextView nameText;
    private String fileName;
    public int position;
    public OptionsCallback listener;


    /**
     * Runs after setupFromArguments and sets position again from click_position, giving 0 when the
     * key is absent.
     */
    private void readPosition() {
        Bundle bundle;
        try {
            if ((bundle = getArguments()) != null) {
                position = bundle.getInt("click_position");
                bundle.getString("name_file");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(getActivity(),"Some error occurs");
        }
    }

    private void setupFromArguments(View sheetView) {
        Bundle bundle;
        try {
            if ((bundle = getArguments()) != null) {
                // position falls back to 0 when the caller passed no click_position.
                position = bundle.getInt("click_position", 0);
                fileName = bundle.getString("name");
                String optionsFrom = bundle.getString("FROM");
                // Calling equalsIgnoreCase on the literal tolerates a null FROM, which then
                // matches neither branch.
                if ("private".equalsIgnoreCase(optionsFrom)) setupPrivateOptions(sheetView);
                else if ("video_list".equalsIgnoreCase(optionsFrom))setupVideoListOptions(sheetView);
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastHelper.showToast(getActivity(),"some error occurs");
        }
    }
    private void bindSheetLists(View view){
        // Both containers must be bound before either setup method runs, since each one changes
        // their visibility.
        privateListLayout = view.findViewById(R.id.lv_bottomSheet_vListPrivate);
        videoListLayout = view.findViewById(R.id.lv_bottomSheet_vList);
    }

    private void setupVideoListOptions(View view) {
        privateListLayout.setVisibility(View.GONE);
        videoListLayout.setVisibility(View.VISIBLE);
        hideLayout = view.findViewById(R.id.lv_hide_bottom_main);
        renameLayout = view.findViewById(R.id.lv_bottomSheet_rename);
        shareLayout = view.findViewById(R.id.lv_share_vList);
        propertiesLayout = view.findViewById(R.id.lv_properties_main);
        nameText = view.findViewById(R.id.tv_bottomScreen_name);

        // Only the last path segment is shown, so "/storage/Movies/clip.mp4" appears as
        // "clip.mp4".
        nameText.setText(new File(fileName).getName()); //set video name
        //set hide button
        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host tells options apart only by these action strings, so renaming one
                // changes what the host receives.
                listener.onOptionSelected("hide", position);
                dismiss();
            }
        });
        //set properties button
        propertiesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("properties", position);
                dismiss();
            }
        });
        //set rename button
        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("rename_video_list", position);
                dismiss();
            }
        });
        //share video
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("share_video", position);
                dismiss();
            }
        });
    }

    private void setupPrivateOptions(View view) {
        privateListLayout.setVisibility(View.VISIBLE);
        videoListLayout.setVisibility(View.GONE);
        propertiesPrivateLayout = view.findViewById(R.id.lv_propertiesPrivate);
        unlockLayout = view.findViewById(R.id.lv_unLockPrivate);
        deletePrivateLayout = view.findViewById(R.id.lv_deletePrivate);
        nameText = view.findViewById(R.id.tv_bottomScreen_name);

        // The private variant shows fileName exactly as passed, path and all, unlike the video
        // list variant.
        nameText.setText(fileName);
        unlockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("unlock_private", position);
                dismiss();
            }
        });
        deletePrivateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("delete_private", position);
                dismiss();
            }
        });
        propertiesPrivateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOptionSelected("properties_private", position);
                dismiss();
            }
        });
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
             // Casting when the sheet attaches makes a host without OptionsCallback fail at once
             // and not on the first tap.
             listener = (OptionsCallback) context;
        }catch (ClassCastException e){
            // The message joins the context's toString directly to the text that follows it.
            throw new ClassCastException(context.toString() + "must implement BottomSheetListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playerbottom_sheet_layout, container, false);
        bindSheetLists(view);
        setupFromArguments(view);
        // Because it runs last, position ends up as read by readPosition.
        readPosition();
        return view;
    }

    // methods interface for every option
    public interface OptionsCallback {
        void onOptionSelected(String action,int position);
    }
}
