/*
 * Builds three grids of menu tiles, each tile opening an activity, and hides the third grid's
 * section when it has no tiles. onCreateView finds the grids, calls initMenus to create all three
 * adapters, then gives each grid its adapter, a three-column layout and a divider decoration. The
 * first grid always has four fixed tiles, plus one more when the user's menu list contains the Hik
 * video component. The second grid has two fixed tiles. The third grid is built only from matching
 * components in Constants.userDetail's menu list.
 */
package com.velmevex.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.BusHikVideoActivity;
import com.velmevex.activity.BusMileageActivity;
import com.velmevex.activity.BusSearchActivity;
import com.velmevex.activity.BusTaskListActivity;
import com.velmevex.activity.BusTaskReptDayActivity;
import com.velmevex.activity.BusTaskReptMonthActivity;
import com.velmevex.activity.BusTrackActivity;
import com.velmevex.activity.BusVideoActivity;
import com.velmevex.activity.BusVideoSearchActivity;
import com.velmevex.activity.Constants;
import com.velmevex.activity.DriverstatusListActivity;
import com.velmevex.activity.MainActivity;
import com.velmevex.activity.R;
import com.velmevex.activity.adapter.FunctionMenuAdapter;
import com.velmevex.activity.adapter.RecyclerSpace;
import com.velmevex.activity.model.FunctionMenu;
import com.velmevex.activity.model.Menu;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment {

    /**
     * Grid for the first section, backed by menuAdapter; the other two grid/adapter pairs follow
     * the same pattern.
     */
    private RecyclerView monitorRecyclerView;
    private FunctionMenuAdapter menuAdapter;

    private RecyclerView queryRecyclerView;
    private FunctionMenuAdapter menuAdapter2;

    private RecyclerView crepRecyclerView;
    private FunctionMenuAdapter menuAdapter3;

    /**
     * Wraps the third grid so the whole section can be hidden when that grid is empty.
     */
    private LinearLayout cerpLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View  onCreateView (LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        //系统应用监控
        monitorRecyclerView = view.findViewById(R.id.monitorRecyclerView);
        queryRecyclerView = view.findViewById(R.id.queryRecyclerView);
        crepRecyclerView = view.findViewById(R.id.crepRecyclerView);
        cerpLayout = view.findViewById(R.id.cerpLayout);
        // Must run before the setAdapter calls below, because initMenus is where all three adapter
        // fields are first assigned.
        initMenus();
        monitorRecyclerView.setAdapter(menuAdapter);
        // Three spans per row, so for example five tiles lay out as one row of three and one of
        // two.
        monitorRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        // All three grids get the same RecyclerSpace decoration in the divider gray color.
        monitorRecyclerView.addItemDecoration(new RecyclerSpace(1, getResources().getColor(R.color.divider_gray), 1));
        queryRecyclerView.setAdapter(menuAdapter2);
        queryRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        queryRecyclerView.addItemDecoration(new RecyclerSpace(1, getResources().getColor(R.color.divider_gray), 1));
        crepRecyclerView.setAdapter(menuAdapter3);
        crepRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        crepRecyclerView.addItemDecoration(new RecyclerSpace(1, getResources().getColor(R.color.divider_gray), 1));
        // Only the third list depends entirely on the user's menu list; if none of its three
        // components are present, the section is removed from layout rather than shown as an empty
        // grid.
        if(menuAdapter3.getItemCount()==0){
            cerpLayout.setVisibility(View.GONE);
        }
        return  view;
    }

    /**
     * The click listeners capture the local lists and look up the clicked tile by adapter
     * position, so the order tiles are added is the order they appear and are launched.
     */
    private void initMenus() {
        List<FunctionMenu> menus = new ArrayList<>();
        List<FunctionMenu> menus3 = new ArrayList<>();
        List<FunctionMenu> menus2 = new ArrayList<>();
        menus.add(new FunctionMenu(BusSearchActivity.class,"定位监控", R.drawable.home_menu_ssjk));
        menus.add(new FunctionMenu(BusTrackActivity.class, "轨迹回放", R.drawable.home_menu_gjhf));
        menus.add(new FunctionMenu(BusVideoActivity.class, "部标视频", R.drawable.home_menu_spjk));
        menus.add(new FunctionMenu(BusVideoSearchActivity.class, "录像查询", R.drawable.home_menu_lxcx));
        // Constants.userDetail must already be set here; each entry whose component matches one of
        // four names adds exactly one tile, so a repeated component adds a repeated tile.
        for(Menu menu : Constants.userDetail.getMenuList() ) {
            // Calling equals on the literal means a menu entry with a null component simply
            // matches nothing.
            if("HikVideoMonitor".equals(menu.getComponent())) {
                menus.add(new FunctionMenu(BusHikVideoActivity.class, "海康视频", R.drawable.home_menu_hksp));
                // Skips the remaining checks, since a component can equal only one of the names.
                continue;
            }
            if("DispatchBusTaskList".equals(menu.getComponent())) {
                menus3.add(new FunctionMenu(BusTaskListActivity.class, "发货流水", R.drawable.home_menu_fhls));
                continue;
            }
            if("BusTaskReptDay".equals(menu.getComponent())) {
                menus3.add(new FunctionMenu(BusTaskReptDayActivity.class, "生产统计(日)", R.drawable.home_menu_rept_daily));
                continue;
            }
            if("BusTaskReptMonth".equals(menu.getComponent())) {
                menus3.add(new FunctionMenu(BusTaskReptMonthActivity.class, "生产统计(月)", R.drawable.home_menu_rept_month));
            }
        }

        // Positions 0 to 3 are the fixed tiles; the Hik video tile, when added, follows them.
        menuAdapter = new FunctionMenuAdapter(getActivity(), menus);
        menuAdapter.setOnItemClickLitener(new FunctionMenuAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The first fixed tile does not start its activity; it selects the home item in
                // the host's navView, which requires the host to be MainActivity. Every other
                // position starts the class stored at that index.
                if(position==0) {
                    ((MainActivity)getActivity()).navView.setSelectedItemId(R.id.navigation_home);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), menus.get(position).getClazz());
                    startActivity(intent);
                }

            }
        });
        // Fixed entries, so this grid is never empty.
        menus2.add(new FunctionMenu(BusMileageActivity.class,"里程查询", R.drawable.home_menu_lcxx));
        menus2.add(new FunctionMenu(DriverstatusListActivity.class,"驾驶员状态", R.drawable.home_menu_jsyzt));
        menuAdapter2 = new FunctionMenuAdapter(getActivity(), menus2);
        menuAdapter2.setOnItemClickLitener(new FunctionMenuAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), menus2.get(position).getClazz());
                startActivity(intent);
            }
        });
        // menus3 may be empty; onCreateView checks this adapter's count to decide the section's
        // visibility.
        menuAdapter3 = new FunctionMenuAdapter(getActivity(), menus3);
        menuAdapter3.setOnItemClickLitener(new FunctionMenuAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), menus3.get(position).getClazz());
                startActivity(intent);
            }

        });
    }


}
