// Stand-in for the TableView library's TableView: a small table on RecyclerView. A header row (corner
// view and column headers) sits above a vertical RecyclerView whose rows are horizontal LinearLayouts
// (row header, then cells), all inside a HorizontalScrollView; columns take the widest width seen. The
// holders come from the app's AbstractTableAdapter. Not the real library.
package com.evrencoskun.tableview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.evrencoskun.tableview.handler.SelectionHandler;
import com.evrencoskun.tableview.listener.ITableViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.IntUnaryOperator;

/**
 * Unlike the library, which keeps column headers, row headers and cells in separate RecyclerViews
 * so the row headers stay in place while cells scroll sideways, this stub puts the header row and
 * all rows in one HorizontalScrollView, so the row header column scrolls away with the cells.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TableView extends FrameLayout implements ITableView {
    private static final int CELL = 0;
    private static final int COLUMN_HEADER = 1;
    private static final int ROW_HEADER = 2;
    private static final int SELECTED_ROW_COLOR = 0x3D1E88E5;

    private final LinearLayout headerRow;
    private final RecyclerView rowsView;
    private final LinearLayoutManager layoutManager;
    private final SelectionHandler selectionHandler = new SelectionHandler(this::showSelection);
    private final List<AbstractViewHolder> columnHeaderHolders = new ArrayList<>();
    // the width each view's layout asked for (WRAP_CONTENT unless fixed)
    private final Map<View, Integer> declaredWidths = new WeakHashMap<>();
    private AbstractTableAdapter adapter;
    private HolderFactory cellFactory;
    private HolderFactory columnHeaderFactory;
    private HolderFactory rowHeaderFactory;
    private RowsAdapter rowsAdapter;
    private ITableViewListener listener;
    private View cornerView;
    // widths[0]: the row header column; widths[1 + c]: column c
    private int[] widths = new int[0];
    private boolean widthsPosted;
    private String lastTapKey;
    private long lastTapTime;

    // attrs goes only to FrameLayout, so no table attributes such as header sizes, selection
    // colours or separators are read, unlike the library's TableView, which reads them; the
    // library's Context-only constructor is also absent here.
    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(headerRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rowsView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        rowsView.setLayoutManager(layoutManager);
        content.addView(rowsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(AbstractTableAdapter<?, ?, ?> tableAdapter) {
        adapter = tableAdapter;
        tableAdapter.setTableView(this);
        cellFactory = new HolderFactory(tableAdapter::onCreateCellViewHolder);
        columnHeaderFactory = new HolderFactory(tableAdapter::onCreateColumnHeaderViewHolder);
        rowHeaderFactory = new HolderFactory(tableAdapter::onCreateRowHeaderViewHolder);
        headerRow.removeAllViews();
        cornerView = null;
        columnHeaderHolders.clear();
        rowsAdapter = new RowsAdapter();
        rowsView.setAdapter(rowsAdapter);
        onAdapterDataChanged(true);
    }

    public void setTableViewListener(ITableViewListener listener) {
        this.listener = listener;
    }

    @Override
    public SelectionHandler getSelectionHandler() {
        return selectionHandler;
    }

    /** Selects the row and scrolls it into view; no listener is called. */
    @Override
    public void setSelectedRow(int row) {
        selectionHandler.setSelectedRowPosition(row);
        layoutManager.scrollToPosition(row);
    }

    /** Scrolls so that the row starts offset pixels below the top of the rows. */
    @Override
    public void scrollToRowPosition(int row, int offset) {
        layoutManager.scrollToPositionWithOffset(row, offset);
    }

    /** Called by AbstractTableAdapter when its items are replaced (newItems) or changed. */
    public void onAdapterDataChanged(boolean newItems) {
        if (adapter == null) {
            return;
        }
        if (newItems) {
            widths = new int[0];
        }
        bindHeader();
        rowsAdapter.notifyDataSetChanged();
    }

    private void bindHeader() {
        if (cornerView == null) {
            View corner = adapter.onCreateCornerView(headerRow);
            cornerView = corner != null ? corner : new View(getContext());
            headerRow.addView(cornerView, 0, cellParams(cornerView));
        }
        List<?> items = adapter.getColumnHeaderItems();
        reconcile(headerRow, columnHeaderHolders, items.size(), adapter::getColumnHeaderItemViewType,
                columnHeaderFactory, COLUMN_HEADER, null);
        for (int c = 0; c < items.size(); c++) {
            adapter.onBindColumnHeaderViewHolder(columnHeaderHolders.get(c), items.get(c), c);
        }
        fitWidths(headerViews());
    }

    private List<View> headerViews() {
        List<View> views = new ArrayList<>();
        views.add(cornerView);
        for (AbstractViewHolder holder : columnHeaderHolders) {
            views.add(holder.itemView);
        }
        return views;
    }

    private void bindRow(RowHolder row, int position) {
        List<?> rowHeaders = adapter.getRowHeaderItems();
        List<List<?>> cells = adapter.getCellItems();
        int headerType = adapter.getRowHeaderItemViewType(position);
        if (row.header == null || row.header.getItemViewType() != headerType) {
            if (row.header != null) {
                row.layout.removeView(row.header.itemView);
            }
            row.header = rowHeaderFactory.createViewHolder(row.layout, headerType);
            row.layout.addView(row.header.itemView, 0, cellParams(row.header.itemView));
            listen(row.header, ROW_HEADER, row);
        }
        adapter.onBindRowHeaderViewHolder(row.header, position < rowHeaders.size() ? rowHeaders.get(position) : null,
                position);

        int columns = adapter.getColumnHeaderItems().size();
        List<?> rowCells = position < cells.size() && cells.get(position) != null
                ? cells.get(position) : Collections.emptyList();
        reconcile(row.layout, row.cells, columns, adapter::getCellItemViewType, cellFactory, CELL, row);
        for (int c = 0; c < columns; c++) {
            AbstractViewHolder cell = row.cells.get(c);
            if (c < rowCells.size()) {
                cell.itemView.setVisibility(VISIBLE);
                adapter.onBindCellViewHolder(cell, rowCells.get(c), c, position);
            } else {
                cell.itemView.setVisibility(INVISIBLE);
            }
        }
        fitWidths(row.views());
        highlight(row, position);
    }

    /**
     * Makes holders[i] a holder of the view type typeOf(i) for i below count (views start at index 1 of
     * the layout, after the corner or row header), creating and replacing holders as needed.
     */
    private void reconcile(LinearLayout layout, List<AbstractViewHolder> holders, int count, IntUnaryOperator typeOf,
                           HolderFactory factory, int kind, RowHolder row) {
        for (int i = 0; i < count; i++) {
            int type = typeOf.applyAsInt(i);
            AbstractViewHolder holder = i < holders.size() ? holders.get(i) : null;
            if (holder != null && holder.getItemViewType() == type) {
                continue;
            }
            AbstractViewHolder created = factory.createViewHolder(layout, type);
            if (holder != null) {
                layout.removeView(holder.itemView);
                holders.set(i, created);
            } else {
                holders.add(created);
            }
            layout.addView(created.itemView, 1 + i, cellParams(created.itemView));
            listen(created, kind, row);
        }
        while (holders.size() > count) {
            layout.removeView(holders.remove(holders.size() - 1).itemView);
        }
    }

    private LinearLayout.LayoutParams cellParams(View view) {
        ViewGroup.LayoutParams declared = view.getLayoutParams();
        int width = declared != null ? declared.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = declared != null && declared.height > 0 ? declared.height : ViewGroup.LayoutParams.MATCH_PARENT;
        declaredWidths.put(view, width);
        return new LinearLayout.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, height);
    }

    /** Widens the columns to these views' natural widths, and gives the views the column widths. */
    private void fitWidths(List<View> views) {
        if (widths.length < views.size()) {
            widths = Arrays.copyOf(widths, views.size());
        }
        boolean grown = false;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            Integer declared = declaredWidths.get(view);
            int natural;
            if (declared != null && declared > 0) {
                natural = declared;
            } else {
                view.measure(unspecified, unspecified);
                natural = view.getMeasuredWidth();
            }
            if (natural > widths[i]) {
                widths[i] = natural;
                grown = true;
            }
        }
        applyWidths(views);
        if (grown && !widthsPosted) {
            // rows bound earlier get the new widths after this layout pass
            widthsPosted = true;
            post(() -> {
                widthsPosted = false;
                applyWidths(headerViews());
                for (int i = 0; i < rowsView.getChildCount(); i++) {
                    applyWidths(((RowHolder) rowsView.getChildViewHolder(rowsView.getChildAt(i))).views());
                }
            });
        }
    }

    private void applyWidths(List<View> views) {
        for (int i = 0; i < views.size() && i < widths.length; i++) {
            ViewGroup.LayoutParams params = views.get(i).getLayoutParams();
            if (params != null && params.width != widths[i]) {
                params.width = widths[i];
                views.get(i).setLayoutParams(params);
            }
        }
    }

    private void showSelection() {
        for (int i = 0; i < rowsView.getChildCount(); i++) {
            RowHolder row = (RowHolder) rowsView.getChildViewHolder(rowsView.getChildAt(i));
            highlight(row, row.getBindingAdapterPosition());
        }
    }

    // Selection shows here only as a fixed translucent overlay on the row; the library instead
    // recolours the holders with its selected, unselected and shadow colours and calls their
    // setSelected.
    private void highlight(RowHolder row, int position) {
        Drawable mark = position >= 0 && position == selectionHandler.getSelectedRowPosition()
                ? new ColorDrawable(SELECTED_ROW_COLOR) : null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            row.layout.setForeground(mark);
        } else {
            row.layout.setBackground(mark);
        }
    }

    private void listen(AbstractViewHolder holder, int kind, RowHolder row) {
        holder.itemView.setOnClickListener(v -> tapped(holder, kind, row, false));
        holder.itemView.setOnLongClickListener(v -> {
            tapped(holder, kind, row, true);
            return true;
        });
    }

    private void tapped(AbstractViewHolder holder, int kind, RowHolder row, boolean longPress) {
        int rowPosition = row != null ? row.getBindingAdapterPosition() : RecyclerView.NO_POSITION;
        int column = kind == CELL ? row.cells.indexOf(holder)
                : kind == COLUMN_HEADER ? columnHeaderHolders.indexOf(holder) : RecyclerView.NO_POSITION;
        if ((kind != COLUMN_HEADER && rowPosition == RecyclerView.NO_POSITION)
                || (kind != ROW_HEADER && column < 0)) {
            return;
        }
        // A cell or row-header tap selects the whole row, and a column-header tap selects nothing;
        // the library selects the single cell or the column for those taps.
        if (kind != COLUMN_HEADER) {
            selectionHandler.setSelectedRowPosition(rowPosition);
        }
        boolean doubleTap = !longPress && isDoubleTap(kind + ":" + rowPosition + ":" + column);
        ITableViewListener current = listener;
        if (current == null) {
            return;
        }
        switch (kind) {
            case CELL:
                if (longPress) {
                    current.onCellLongPressed(holder, column, rowPosition);
                } else if (doubleTap) {
                    current.onCellDoubleClicked(holder, column, rowPosition);
                } else {
                    current.onCellClicked(holder, column, rowPosition);
                }
                break;
            case COLUMN_HEADER:
                if (longPress) {
                    current.onColumnHeaderLongPressed(holder, column);
                } else if (doubleTap) {
                    current.onColumnHeaderDoubleClicked(holder, column);
                } else {
                    current.onColumnHeaderClicked(holder, column);
                }
                break;
            default:
                if (longPress) {
                    current.onRowHeaderLongPressed(holder, rowPosition);
                } else if (doubleTap) {
                    current.onRowHeaderDoubleClicked(holder, rowPosition);
                } else {
                    current.onRowHeaderClicked(holder, rowPosition);
                }
        }
    }

    /** A second tap on the same item within the double-tap time is a double tap. */
    private boolean isDoubleTap(String key) {
        long now = SystemClock.uptimeMillis();
        boolean doubleTap = key.equals(lastTapKey) && now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
        lastTapKey = doubleTap ? null : key;
        lastTapTime = now;
        return doubleTap;
    }

    private static final class RowHolder extends RecyclerView.ViewHolder {
        final LinearLayout layout;
        final List<AbstractViewHolder> cells = new ArrayList<>();
        AbstractViewHolder header;

        RowHolder(LinearLayout layout) {
            super(layout);
            this.layout = layout;
        }

        List<View> views() {
            List<View> views = new ArrayList<>();
            views.add(header.itemView);
            for (AbstractViewHolder cell : cells) {
                views.add(cell.itemView);
            }
            return views;
        }
    }

    private final class RowsAdapter extends RecyclerView.Adapter<RowHolder> {
        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout layout = new LinearLayout(parent.getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            bindRow(holder, position);
        }

        @Override
        public int getItemCount() {
            return Math.max(adapter.getRowHeaderItems().size(), adapter.getCellItems().size());
        }
    }

    /** Creates holders through RecyclerView.Adapter.createViewHolder, which gives each its view type. */
    private static final class HolderFactory extends RecyclerView.Adapter<AbstractViewHolder> {
        interface Create {
            AbstractViewHolder create(ViewGroup parent, int viewType);
        }

        private final Create create;

        HolderFactory(Create create) {
            this.create = create;
        }

        @NonNull
        @Override
        public AbstractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return create.create(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull AbstractViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 0;
        }
    }
}
