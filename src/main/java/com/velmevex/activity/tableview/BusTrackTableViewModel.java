/*
 * Turns a list of TrackGps points into the header and cell lists a TableView needs: one row per
 * point and one cell per checked column. Column headers come from the list passed to
 * getColumnHeaderList, while cells follow Constants.busTrackColumnList. Cells line up under
 * headers only if both lists hold the same checked columns in the same order. getCellList also
 * refills two maps, the cells of each row and each row counter paired with its bus index, and the
 * getters hand these out. getMarkerDrawable maps a status code to one of three marker fields for
 * image cells.
 */
package com.velmevex.activity.tableview;

import com.velmevex.activity.Constants;
import com.velmevex.activity.model.BusColumn;
import com.velmevex.activity.model.TrackGps;
import com.velmevex.activity.tableview.model.Cell;
import com.velmevex.activity.tableview.model.ColumnHeader;
import com.velmevex.activity.tableview.model.RowHeader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusTrackTableViewModel {

    // 用于查找单元格的MAP   此MAP的KEY值【不】能重复
    private Map<Integer, List<Cell>> busCellsMap = new HashMap<>();
    // 用于查找当前行数的MAP    此MAP的KEY值【必须】实现自增的！
    private Map<Integer, Integer> busRowMap = new HashMap<>();
    /**
     * Set by getColumnHeaderList to the last column list it was given.
     */
    private List<BusColumn> busColumnList;
    /**
     * Six decimals for coordinates, e.g. 22.5 becomes "22.500000".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.000000");
    /**
     * One decimal for mileage after dividing by 1000, e.g. 15360 becomes 15.36 and is shown as
     * "15.4".
     */
    private DecimalFormat decimalFormat2 = new DecimalFormat("0.0");

    /**
     * -1 matches no column position, since positions start at 0; TableViewAdapter compares column
     * positions against the value it gets from its own model.
     */
    private int busIconColumn = -1;

    public static final int MOOD_COLUMN_INDEX = 0;
    public static final int GENDER_COLUMN_INDEX = 4;

    /**
     * Handed to setImageResource by the adapters, so these must hold drawable resource ids.
     */
    private int markerCarRuning;
    private int markerCarStop;
    private int markerCarOffline;

    // 1: 离线, 2: 行驶, 3: 停车, 其他按离线处理
    public int getMarkerDrawable(int status) {
        // Unknown codes such as 0 or 5 fall through to the offline marker, the same as code 1.
        if (status == 1) {
            return markerCarOffline;
        } else if (status == 2) {
            return markerCarRuning;
        } else if (status == 3) {
            return markerCarStop;
        } else {
            return markerCarOffline;
        }
    }

    public List<ColumnHeader> getColumnHeaderList(List<BusColumn> busColumnList) {
        this.busColumnList = busColumnList;
        List<ColumnHeader> mColumnHeaderList = new ArrayList<>();

        for (int index = 0; index < busColumnList.size(); index++) {
            BusColumn column = busColumnList.get(index);
            // Unchecked columns get no header; a checked BusColumn with index 2 gets header id
            // "2".
            if (column.isChecked() == false) {
                continue;
            }
            ColumnHeader header = new ColumnHeader(String.valueOf(column.getIndex()), column.getTitle());
            mColumnHeaderList.add(header);
        }

        return mColumnHeaderList;
    }

    public List<List<Cell>> getCellList(List<TrackGps> buses) {
        // Cleared first so both maps describe only the list now being converted.
        busCellsMap.clear();
        busRowMap.clear();

        int rowIndex = 0;
        // 存储要绘制车辆的信息
        List<List<Cell>> mCellList = new ArrayList<>();        // 数据矩阵
        for (int i = 0; i < buses.size(); i++) {

            TrackGps bus = buses.get(i);

            List<Cell> list = new ArrayList<>();
            // Follows the shared Constants column list, not the busColumnList field; a checked
            // column whose name matches no case adds no cell, leaving that row shorter than the
            // header list.
            for (BusColumn column : Constants.busTrackColumnList) {
                if (column.isChecked() == false) {
                    continue;
                }

                // 需要转换时间和位置信息
                switch (column.getColumnName()) {
                    case "index": {
                        // Cell id is column index, a dash and row number, e.g. column 2 of row 5
                        // gives "2-5"; the index column's data is the row number itself.
                        Cell cell = new Cell(column.getIndex()+"-"+i, i, column.getColumnName());
                        list.add(cell);
                        break;
                    }
                    case "speed": {
                        Cell cell = new Cell(column.getIndex()+"-"+i, bus.getSpeed(), column.getColumnName());
                        list.add(cell);
                        break;
                    }
                    case "mileage": {
                        Cell cell = new Cell(column.getIndex()+"-"+i, decimalFormat2.format(bus.getMileage()/1000f), column.getColumnName());
                        list.add(cell);
                        break;
                    }
                    case "time": {
                        // Replaces the character 至 with a line break, so a range written "A至B"
                        // shows on two lines.
                        Cell cell = new Cell(column.getIndex()+"-"+i, bus.getTime().replace("至","\n"), column.getColumnName());
                        list.add(cell);
                        break;
                    }
                    case "address": {
                        Cell cell = new Cell(column.getIndex()+"-"+i, bus.getAddress(), column.getColumnName());
                        list.add(cell);
                        break;
                    }
                    case "lat": {
                        Cell cell = new Cell(column.getIndex()+"-"+i, decimalFormat.format(bus.getLat()), column.getColumnName());
                        list.add(cell);
                        break;
                    }
                    case "lng": {
                        Cell cell = new Cell(column.getIndex()+"-"+i, decimalFormat.format(bus.getLng()), column.getColumnName());
                        list.add(cell);
                        break;
                    }
                }
            }
            busCellsMap.put(i, list);
            // rowIndex and i grow together, so each key maps to itself; for three buses busRowMap
            // is {0:0, 1:1, 2:2}, matching the keys of busCellsMap.
            busRowMap.put(rowIndex++, i);   // 【注意】2个MAP中的KEY，位置必须一一对应！

            mCellList.add(list);
        }

        return mCellList;
    }

    public List<RowHeader> getRowHeaderList(List<TrackGps> buses) {
        List<RowHeader> data = new ArrayList<>();
        for (int i = 0; i < buses.size(); i++) {
            // Both the id and the shown data are the row number as a string, e.g. "0" for the
            // first point.
            RowHeader header = new RowHeader(String.valueOf(i), i+"");
            data.add(header);
        }
        return data;
    }

    public int getBusIconColumn() {
        return busIconColumn;
    }

    public void setBusIconColumn(int busIconColumn) {
        this.busIconColumn = busIconColumn;
    }

    public Map<Integer, List<Cell>> getBusCellsMap() {
        // Returns the live map, which the next getCellList call clears and refills.
        return busCellsMap;
    }

    public Map<Integer, Integer> getBusRowMap() {
        return busRowMap;
    }

    public void initDefaultColumn(List<BusColumn> columnList) {
        // Appends six checked columns with indices 1 to 6 after any existing entries, with no
        // "index" column; calling it twice on one list adds the six again.
        columnList.add(new BusColumn(1, "速度", "speed", true));
        columnList.add(new BusColumn(2, "里程(km)", "mileage", true));
        columnList.add(new BusColumn(3, "定位时间", "time", true));
        columnList.add(new BusColumn(4, "地址", "address", true));
        columnList.add(new BusColumn(5, "纬度", "lat", true));
        columnList.add(new BusColumn(6, "经度", "lng", true));
    }
}
