/*
 * Shows a horizontal list of suits and reports the user's pick to the hosting ChooseThemeActivity.
 * onCreateView reads the category and the full theme list from the fragment arguments, loads suits
 * from SuitRepository, and binds them to a SuitListAdapter. A tap asks the activity to refresh its
 * theme fragments, pads the tapped image as a highlight, and passes the suit id and its local
 * piece count to the activity. resetImagePadding undoes the highlight on every image the adapter
 * tracks.
 */
package com.wellerel.app.album;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.SuitRepository;
import com.wellerel.app.object.suitEntity;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThemeChooserFragment extends Fragment {
    public List<suitEntity> suits = new ArrayList<suitEntity>();
    private SuitListAdapter themeAdapter;
    private HListView themeListView;
    private ArrayList<String> allThemes = new ArrayList<String>();
    private String themeCategory;
    private String keyword;
    private ArrayList<String> files;

    /**
     * 重置图片padding
     */
    public void resetImagePadding(){
        // Does nothing before onCreateView has built the adapter; otherwise it zeroes the padding
        // of every registered image view, removing the 5-pixel highlight set on tap.
        if (themeAdapter != null) {
            for( Map.Entry<Integer, ImageView> entry : themeAdapter.getImageViews().entrySet()) {
                ImageView imageView=entry.getValue();
                imageView.setPadding(0, 0, 0, 0);
                imageView.invalidate();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_theme, container,
                false);
        // 获取传入数据
        Bundle args = getArguments();
        // The arguments must be present and hold themeCategory, since loadSuits calls
        // equalsIgnoreCase on it.
        themeCategory = args.getString("themeCategory");
        allThemes = args.getStringArrayList("allTheme");
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            keyword = bundle.getString("keyword");
            files = bundle.getStringArrayList("files");
        }
        // Must run before the adapter is built, because the adapter is handed the suits list
        // assigned here.
        loadSuits();

        //布置【选择主题】页面
        themeListView = (HListView) rootView
                .findViewById(R.id.album_choose_theme_hListView);

        themeAdapter = new SuitListAdapter(getActivity(),
                suits);
        themeListView.setAdapter(themeAdapter);
        //【选择主题】项目被点击时
        themeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ((ChooseThemeActivity) getActivity())
                        .refreshThemeFragments();
                // The adapter's map is keyed by position; a missing entry for the tapped position
                // would throw on setPadding.
                ImageView imageView = themeAdapter.getImageViews().get(position);
                imageView.setPadding(5,5,5,5);
                imageView.invalidate();
                ((ChooseThemeActivity) getActivity()).setSuitId(suits.get(
                        position).getSuitId());
                // Templates are requested only with a connection, while the piece count below
                // comes from the local repository either way.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    ((ChooseThemeActivity) getActivity())
                            .loadTemplatePiclist(suits.get(position).getSuitId());
                }
                Integer imageCount=new SuitRepository(getActivity()).countTempletPieces(suits.get(
                        position).getSuitId());
                ((ChooseThemeActivity) getActivity())
                        .setImageCount(imageCount);
            }
        });
        return rootView;
    }

    /**
     * 加载数据
     */
    private void loadSuits() {
        // 如果是其他 则读取其他所有主题
        if (themeCategory.equalsIgnoreCase("others")) {

            suits = new SuitRepository(getActivity()).listHiddenSuitsByTheme(allThemes);
            ArrayList<Integer> index = new ArrayList<Integer>();
            for (int i = 0; i < suits.size(); i++) {
                for (int j = 0; j < allThemes.size(); j++) {
                    // A suit is dropped if its theme id contains any named theme as a substring,
                    // so the others category keeps only suits matching none of them.
                    if (suits.get(i).getThemeId()
                            .contains(allThemes.get(j))) {
                        index.add(i);
                        break;
                    }
                }
            }
            for (int i = index.size() - 1; i >= 0; i--) {
                // The int cast selects remove(int index) rather than remove(Object), and walking
                // from the back keeps earlier indices valid: for index [1, 3], position 3 is
                // removed first, then 1.
                suits.remove((int) index.get(i));
            }

        } else {
            // 如果只有类别搜索
            suits = new SuitRepository(getActivity()).listHiddenSuitsByCategory(themeCategory);
        }
    }
}
