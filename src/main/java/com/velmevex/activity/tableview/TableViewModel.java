/*
 * Turns column settings and a list of bus status records into the header, cell and row-header
 * lists that a table view shows, and keeps lookups for later updates. getColumnHeaderList records
 * the checked columns and the icon column's visible position. getCellList then builds one row per
 * bus from Constants.busColumnList and rebuilds busCellsMap and busRowMap from scratch, so both
 * describe only the latest list. getRowHeaderList gives matching row headers when it is passed the
 * same list. The marker fields hold drawable ids chosen by setMarkerDrawable and read by
 * getMarkerDrawable for a state code.
 */
package com.velmevex.activity.tableview;

import com.velmevex.activity.Constants;
import com.velmevex.activity.R;
import com.velmevex.activity.model.BusColumn;
import com.velmevex.activity.model.BusGpsParent;
import com.velmevex.activity.tableview.model.Cell;
import com.velmevex.activity.tableview.model.ColumnHeader;
import com.velmevex.activity.tableview.model.RowHeader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 条目装配
 */
public class TableViewModel {
    /**车辆状态信息及相关信息条目装配*/
    private Map<Integer, List<Cell>> busCellsMap = new HashMap<>();
    /**车辆状态信息行号对应表（busID, rowIndex）*/
    private Map<Integer, Integer> busRowMap = new HashMap<>();
    /**车辆状态图标在条目中的列号*/
    private int busIconColumn = -1;
    /**经纬度小数格式*/
    private DecimalFormat decimalFormat;

    /**车辆离线图*/
    private int markerCarOffline;
    /**车辆行驶中图*/
    private int markerCarRuning;
    /**车辆停车状态图*/
    private int markerCarStop;
    /**
     * Reference to the list last passed to getColumnHeaderList, stored as given.
     */
    private List<BusColumn> busColumnList;

    public TableViewModel() {
        // Six fixed decimals for coordinates, so 113.5 formats as "113.500000" and a longer value
        // is rounded to six places.
        decimalFormat = new DecimalFormat("0.000000");
        // These defaults match style 1 of setMarkerDrawable until another style is set.
        markerCarOffline = R.drawable.marker_car_offline;
        markerCarRuning = R.drawable.marker_car_runing;
        markerCarStop = R.drawable.marker_car_stop;
    }

    /**
     * 设置标记图标样式
     * @param style 标记样式
     */
    public void setMarkerDrawable(int style) {
        // Styles 1 to 6 each pick a drawable set; any other value falls through the switch and
        // keeps the icons already set.
        switch (style) {
            case 1:
                markerCarOffline = R.drawable.marker_car_offline;
                markerCarRuning = R.drawable.marker_car_runing;
                markerCarStop = R.drawable.marker_car_stop;
                break;
            case 2:
                markerCarOffline = R.drawable.marker_car_offline2;
                markerCarRuning = R.drawable.marker_car_runing2;
                markerCarStop = R.drawable.marker_car_stop2;
                break;
            case 3:
                markerCarOffline = R.drawable.marker_car_offline3;
                markerCarRuning = R.drawable.marker_car_runing3;
                markerCarStop = R.drawable.marker_car_stop3;
                break;
            case 4:
                markerCarOffline = R.drawable.marker_car_offline4;
                markerCarRuning = R.drawable.marker_car_runing4;
                markerCarStop = R.drawable.marker_car_stop4;
                break;
            case 5:
                markerCarOffline = R.drawable.marker_car_offline5;
                markerCarRuning = R.drawable.marker_car_runing5;
                markerCarStop = R.drawable.marker_car_stop5;
                break;
            case 6:
                markerCarOffline = R.drawable.marker_car_offline6;
                markerCarRuning = R.drawable.marker_car_runing6;
                markerCarStop = R.drawable.marker_car_stop6;
                break;
        }
    }

    /**
     * 获取标记图标
     * @param state 状态（1、2、3：离线、行驶中、停车）
     * @return 状态对应的图标
     */
    public int getMarkerDrawable(int state) {
        // Uses the same state codes that getCellList stores in icon cells; any code other than 1,
        // 2 or 3 falls back to the offline icon.
        if (state == 1)
            return markerCarOffline;
        else if (state == 2)
            return markerCarRuning;
        else if (state == 3)
            return markerCarStop;

        return markerCarOffline;
    }

    public List<ColumnHeader> getColumnHeaderList(List<BusColumn> busColumnList) {
        this.busColumnList = busColumnList;

        ColumnHeader columnHeader;
        BusColumn busColumn;
        List<ColumnHeader> list = new ArrayList<>();
        // Walks columns in list order, so header order follows the given list rather than the
        // index values, and unchecked columns are skipped entirely.
        for (int i = 0; i < busColumnList.size(); i++) {
            busColumn = busColumnList.get(i);
            if (busColumn.isChecked()) {
                // The header id is the column's own index, so with column 1 unchecked the ids run
                // "0", "2", "3" while positions run 0, 1, 2.
                columnHeader = new ColumnHeader(String.valueOf(busColumn.getIndex()), busColumn.getTitle());
                // busIconColumn takes the visible position among the checked columns, the one
                // TableViewAdapter compares. It keeps its old value when no checked icon column exists.
                if ("icon".equals(busColumn.getColumnName()))
                    busIconColumn = list.size();
                list.add(columnHeader);
            }
        }

        return list;
    }

    /**
     * 车辆最新状态数据条目装配
     * @param list 车辆最新状态数据
     * @return 装配好的条目数据
     */
    public List<List<Cell>> getCellList(List<BusGpsParent> list) {
        // Both lookup maps are emptied first so ids from an earlier list do not linger; the
        // getters hand out these same map objects.
        busCellsMap.clear();
        busRowMap.clear();
        BusGpsParent busGpsParent;
        List<Cell> cellList;
        List<List<Cell>> cellLists = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            busGpsParent = list.get(i);
            cellList = new ArrayList<>();
            // State 1 means offline; an online bus is 2 when its speed is above 1.0 and 3
            // otherwise, so a speed of exactly 1.0 gives 3.
            int state = 1;
            if (busGpsParent.isOnline()) {
                if (busGpsParent.getSpeed() > 1.0)
                    state = 2;
                else
                    state = 3;
            }

            // Columns come from Constants.busColumnList, not from the list given to
            // getColumnHeaderList, so cells line up with headers only when both hold the same
            // checked columns in the same order.
            for (BusColumn column : Constants.busColumnList) {
                if (column.isChecked()) {
                    // A checked column whose name matches no case adds no cell, which shortens the
                    // row.
                    switch (column.getColumnName()) {
                        case "busLicPlate":
                            // The cell id joins the column index and the row position, e.g. column
                            // 3 in row 5 gives "3-5".
                            cellList.add(new Cell(column.getIndex() + "-" + i, busGpsParent.getBusLicPlate(), "busLicPlate"));
                            break;
                        case "company":
                            cellList.add(new Cell(column.getIndex() + "-" + i, busGpsParent.getCompanyName(), "company"));
                            break;
                        case "mileage":
                            cellList.add(new Cell(column.getIndex() + "-" + i, busGpsParent.getMileage(), "mileage"));
                            break;
                        case "lng":
                            cellList.add(new Cell(column.getIndex() + "-" + i, decimalFormat.format(busGpsParent.getLng()), "lng"));
                            break;
                        case "lat":
                            cellList.add(new Cell(column.getIndex() + "-" + i, decimalFormat.format(busGpsParent.getLat()), "lat"));
                            break;
                        case "time":
                            cellList.add(new Cell(column.getIndex() + "-" + i, busGpsParent.getTime(), "time"));
                            break;
                        case "stopTime":
                            cellList.add(new Cell(column.getIndex() + "-" + i, busGpsParent.getFormatStopTime(), "stopTime"));
                            break;
                        case "acc":
                            // ACC shows 开 when on and 关 when off.
                            cellList.add(new Cell(column.getIndex() + "-" + i, busGpsParent.isAcc() ? "开" : "关", "acc"));
                            break;
                        case "speed":
                            cellList.add(new Cell(column.getIndex() + "-" + i, busGpsParent.getSpeed(), "speed"));
                            break;
                        case "icon":
                            // The icon cell holds the state code rather than a drawable;
                            // getMarkerDrawable maps that code to an image.
                            cellList.add(new Cell(column.getIndex() + "-" + i, state, "icon"));
                            break;
                    }
                }
            }
            // Both maps are keyed by bus id: if two records share an id, the later row replaces
            // the earlier entry in both maps while both rows stay in the returned list.
            busCellsMap.put(busGpsParent.getBusID(), cellList);
            busRowMap.put(busGpsParent.getBusID(), i);

            cellLists.add(cellList);
        }

        return cellLists;
    }

    /**
     * 行首__车主编号
     * @param list 车辆数据
     * @return 行首数据
     */
    public List<RowHeader> getRowHeaderList(List<BusGpsParent> list) {
        List<RowHeader> rowHeaderList = new ArrayList<>();
        // The row header id is the row position, so it lines up with the "-i" suffix of
        // getCellList cell ids when the same list is passed.
        for (int i = 0; i < list.size(); i++) {
            rowHeaderList.add(new RowHeader(String.valueOf(i), list.get(i).getBusOwnerCode()));
        }
        return rowHeaderList;
    }

    public int getBusIconColumn() {
        return busIconColumn;
    }

    public void setBusIconColumn(int busIconColumn) {
        this.busIconColumn = busIconColumn;
    }

    public Map<Integer, List<Cell>> getBusCellsMap() {
        return busCellsMap;
    }

    public Map<Integer, Integer> getBusRowMap() {
        return busRowMap;
    }

    public void initDefaultColumn(List<BusColumn> busColumnList) {
        // Appends without clearing, so calling twice yields duplicate columns; all ten start
        // checked with icon first, which makes busIconColumn 0 once headers are built from this
        // set.
        busColumnList.add(new BusColumn(0, "图标", "icon", true));
        busColumnList.add(new BusColumn(1, "车牌号", "busLicPlate", true));
        busColumnList.add(new BusColumn(2, "速度", "speed", true));
        busColumnList.add(new BusColumn(3, "定位时间", "time", true));
        busColumnList.add(new BusColumn(4, "停车时长", "stopTime", true));
        busColumnList.add(new BusColumn(5, "ACC", "acc", true));
        busColumnList.add(new BusColumn(6, "里程(km)", "mileage", true));
        busColumnList.add(new BusColumn(7, "企业/车队", "company", true));
        busColumnList.add(new BusColumn(8, "纬度", "lat", true));
        busColumnList.add(new BusColumn(9, "经度", "lng", true));
    }

    public static final int MOOD_COLUMN_INDEX = 0;
    public static final int GENDER_COLUMN_INDEX = 4;

}
