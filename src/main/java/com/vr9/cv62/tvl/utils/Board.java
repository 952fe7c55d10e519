/*
 * A custom RelativeLayout that builds and draws a 9×9 Sudoku board. During construction it loads
 * three sound players, places a 3×3 arrangement of Grid views whose TextViews become the 81 cells,
 * and lays 81 SmallCell views over them row by row. A tap on a cell goes to onClick, which plays a
 * sound when a stored preference allows it, resets all backgrounds through refreshBoard, and then
 * runs one highlight pass: highlightBoxAndCross for an empty cell in marking mode, otherwise
 * onCellSelected, which picks highlightSameValue or highlightPeers. All passes share cellViews and
 * smallCellList and read the row, column and isLoad tags that initViews sets on each cell. Text
 * colour doubles as state: a cell whose current colour equals errorColor is treated as an error,
 * and the passes keep that colour.
 */
package com.vr9.cv62.tvl.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.View.Grid;
import com.vr9.cv62.tvl.View.SmallCell;

import common.lib.app.base.util.AnimatorUtil;
import common.lib.app.base.util.DensityUtil;
import common.app.core.base.util.SpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Board extends RelativeLayout implements View.OnClickListener {

    /**
     * Three rows of three Grid views, filled in initViews; grids.get(p).get(q) holds the box whose
     * cells are rows 3p to 3p+2 and columns 3q to 3q+2.
     */
    public List<List<Grid>> grids = new ArrayList<>();
    /**
     * The 81 cell TextViews indexed [row][column], taken from the Grid views in initViews; it is
     * null until initViews has run, and every constructor runs it.
     */
    public List<List<TextView>> cellViews;
    /**
     * SmallCell views in the same [row][column] order, added to this layout after the Grid views.
     */
    public List<List<SmallCell>> smallCells = new ArrayList<>();
    /**
     * The index is row * 9 + column; for example, row 2, column 4 is index 22.
     */
    public List<SmallCell> smallCellList;// 按行展开的小格子

    /**
     * Only highlightSameValue writes to this list, and only by appending, when isSignNumber is set
     * or the selected cell already shows errorColor; this class removes no entries.
     */
    public List<TextView> errorCells = new ArrayList<>();// 错误单元格
    /**
     * Each entry is the list of same-valued cells gathered by one highlightSameValue call; empty
     * lists are not added.
     */
    public List<List<TextView>> conflictGroups = new ArrayList<>();// 冲突组

    /**
     * Each player is prepared in initViews; if loading its raw resource throws IOException, the
     * player exists but is not prepared.
     */
    public MediaPlayer clickPlayer;// 点击播放
    public MediaPlayer failPlayer;// 失败播放
    public MediaPlayer successPlayer;// 成功播放

    /**
     * Colours are ARGB hex strings parsed with Color.parseColor at each use. errorColor is also
     * the error marker: the highlight passes compare a cell's current text colour to it, so
     * changing it while cells show the old value would stop those cells being recognised as
     * errors.
     */
    public String errorColor = "#FFFF5B5B";// 错误颜色
    public String highlightColor = "#FFFFFFFF";// 高亮颜色
    public String inputColor = "#FFE5A246";// 输入颜色
    public String loadColor = "#FF8C5B0E";// 题目颜色

    /**
     * Set to the tapped cell at the start of onClick.
     */
    public TextView selectedCell;// 被点击的单元格

    /**
     * Either listener may be null; every call site checks before calling.
     */
    public SignNumberListener signNumberListener;
    public SignNumberDefaultListener signNumberDefaultListener;

    public Board(Context context) {
        this(context, null);
    }

    public Board(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here, so every Board builds its views,
     * players and tags in initViews before it can be used.
     */
    public Board(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    /**
     * Builds the animator for the given view through AnimatorUtil, sets it to play once with no
     * repeats, and starts it; highlightSameValue uses it on an error-marked selected cell.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void playPulseAnimation(View view) {
        ObjectAnimator pulseAnimator = AnimatorUtil.createAnimator(view);
        pulseAnimator.setRepeatCount(0);
        pulseAnimator.start();
    }

    /**
     * 刷新 数独棋盘
     */
    public void refreshBoard() {
        // Covers all 81 cells. Empty cells and input cells in the error colour keep their current
        // text colour, and only the backgrounds are reset.
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                //设置题目输入字体的颜色
                if (!cellViews.get(i).get(j).getText().toString().isEmpty()) {
                    // initViews sets the isLoad tag to false on every cell, so unboxing the
                    // Boolean never meets a missing tag; a cell whose tag is true always gets
                    // loadColor.
                    if (!(Boolean) cellViews.get(i).get(j).getTag(R.id.isLoad)) {
                        //字体颜色
                        if (cellViews.get(i).get(j).getCurrentTextColor() != Color.parseColor(errorColor)) {
                            cellViews.get(i).get(j).setTextColor(Color.parseColor(inputColor));
                        }
                    } else {
                        cellViews.get(i).get(j).setTextColor(Color.parseColor(loadColor));
                    }
                }

                //设置小格子的背景色
                smallCellList.get(i * 9 + j).setBackground(getResources().getDrawable(R.drawable.bg_small_cell));

                //设置大格子的背景色
                setCellBackground(i, j, cellViews.get(i).get(j), getResources().getDrawable(R.drawable.bg_cell_left_top),
                        getResources().getDrawable(R.drawable.bg_cell_left_bottom), getResources().getDrawable(R.drawable.bg_cell_right_top),
                        getResources().getDrawable(R.drawable.bg_cell_right_bottom), getResources().getDrawable(R.drawable.bg_cell));
            }
        }
    }

    /**
     * 高亮显示 选中的单元格 以及 同行列和九宫格的所有单元格。
     *
     * @param row 选中单元格的 ， 行
     * @param col 选中单元格的 ， 列
     */
    public final void highlightPeers(int row, int col) {
        // Each cell falls into one of three cases: the selected cell, another cell in its row or
        // column, or any other cell; the last group is split again into cells in the same box and
        // cells outside it.
        for (int i = 0; i < 9; i++) {
            for  (int j = 0; j < 9; j++) {
                if (i == row || j == col) {
                    if (i == row && j == col) {
                        //设置题目输入字体的颜色
                        if (cellViews.get(i).get(j).getCurrentTextColor() == Color.parseColor(errorColor)) {
                            cellViews.get(i).get(j).setTextColor(Color.parseColor(errorColor));
                        }

                        //选中 单元格 背景
                        setCellBackground(i, j, cellViews.get(i).get(j), getResources().getDrawable(R.drawable.bg_cell_select_left_top),
                                getResources().getDrawable(R.drawable.bg_cell_select_left_bottom), getResources().getDrawable(R.drawable.bg_cell_select_right_top),
                                getResources().getDrawable(R.drawable.bg_cell_select_right_bottom), getResources().getDrawable(R.drawable.bg_select_cell));
                    } else {
                        //设置题目输入字体的颜色
                        if (cellViews.get(i).get(j).getCurrentTextColor() == Color.parseColor(errorColor)) {
                            // The checks run in this order: an error colour is kept first, then a
                            // cell whose isLoad tag is true gets loadColor, and any other cell
                            // gets inputColor.
                            cellViews.get(i).get(j).setTextColor(Color.parseColor(errorColor));
                        } else if ((Boolean) cellViews.get(i).get(j).getTag(R.id.isLoad)) {
                            cellViews.get(i).get(j).setTextColor(Color.parseColor(loadColor));
                        } else {
                            cellViews.get(i).get(j).setTextColor(Color.parseColor(inputColor));
                        }

                        // 同行列 单元格 背景
                        setCellBackground(i, j, cellViews.get(i).get(j), getResources().getDrawable(R.drawable.bg_cell_up_left_top),
                                getResources().getDrawable(R.drawable.bg_cell_up_left_bottom), getResources().getDrawable(R.drawable.bg_cell_up_right_top),
                                getResources().getDrawable(R.drawable.bg_cell_up_right_bottom), getResources().getDrawable(R.drawable.bg_cell_up_light));
                    }
                } else {
                    //设置题目输入字体的颜色
                    if ((Boolean) cellViews.get(i).get(j).getTag(R.id.isLoad)) {
                        // Outside the row and column the isLoad tag is checked first, so a cell
                        // with a true tag shows loadColor even if it was error-coloured.
                        cellViews.get(i).get(j).setTextColor(Color.parseColor(loadColor));
                    } else {
                        if (cellViews.get(i).get(j).getCurrentTextColor() == Color.parseColor(errorColor)) {
                            cellViews.get(i).get(j).setTextColor(Color.parseColor(errorColor));
                        } else {
                            cellViews.get(i).get(j).setTextColor(Color.parseColor(inputColor));
                        }
                    }

                    // The box test uses integer division: row / 3 * 3 is the box's first row, so
                    // row 4 gives 3 and rows 3 to 5 match; columns work the same way. Cells in the
                    // selected row or column were handled above, so this only reaches the box's
                    // other four cells.
                    if (row / 3 * 3 <= i && i < row / 3 * 3 + 3 && col / 3 * 3 <= j && j < col / 3 * 3 + 3) {
                        // 同时在九宫格内 单元格 背景
                        setCellBackground(i, j, cellViews.get(i).get(j), getResources().getDrawable(R.drawable.bg_cell_up_left_top),
                                getResources().getDrawable(R.drawable.bg_cell_up_left_bottom), getResources().getDrawable(R.drawable.bg_cell_up_right_top),
                                getResources().getDrawable(R.drawable.bg_cell_up_right_bottom), getResources().getDrawable(R.drawable.bg_cell_up_light));
                    } else {
                        //设置普通 单元格 背景
                        setCellBackground(i, j, cellViews.get(i).get(j), getResources().getDrawable(R.drawable.bg_cell_left_top),
                                getResources().getDrawable(R.drawable.bg_cell_left_bottom), getResources().getDrawable(R.drawable.bg_cell_right_top),
                                getResources().getDrawable(R.drawable.bg_cell_right_bottom), getResources().getDrawable(R.drawable.bg_cell));
                    }
                }
            }
        }
        // Runs after the loop and replaces the background the loop gave the selected cell with the
        // bg_cell_none variants, so the selected cell ends up with these.
        setCellBackground(row, col, cellViews.get(row).get(col), getResources().getDrawable(R.drawable.bg_cell_none_left_top),
                getResources().getDrawable(R.drawable.bg_cell_none_left_bottom), getResources().getDrawable(R.drawable.bg_cell_none_right_top),
                getResources().getDrawable(R.drawable.bg_cell_none_right_bottom), getResources().getDrawable(R.drawable.bg_cell_select_none));
    }

    /**
     * Picks one of five drawables from the cell's place inside its 3×3 box. i % 3 and j % 3 select
     * the four corners, and every other position, including edge middles and the centre, gets
     * shapeAlways. For example, (2, 3) gives 2 and 0, the left-bottom drawable, while (4, 5) gives
     * 1 and 2, which is shapeAlways.
     */
    public final void setCellBackground(int i, int j, TextView cellView, Drawable shapeLeftTop, Drawable shapeLeftBottom,
                                   Drawable shapeRightTop, Drawable shapeRightBottom, Drawable shapeAlways) {
        //设置单元格背景
        if (i % 3 == 0 && j % 3 == 0) {
            cellView.setBackground(shapeLeftTop);// 左上角，使用的Drawable
        } else if (i % 3 == 2 && j % 3 == 0) {
            cellView.setBackground(shapeLeftBottom);// 左下角，使用的Drawable
        } else if (i % 3 == 0 && j % 3 == 2) {
            cellView.setBackground(shapeRightTop);// 右上角，使用的Drawable
        } else if (i % 3 == 2 && j % 3 == 2) {
            cellView.setBackground(shapeRightBottom);// 右下角，使用的Drawable
        } else {
            cellView.setBackground(shapeAlways);// 正常的，使用的Drawable
        }
    }

    /**
     * Uses the same corner selection as setCellBackground, applied to a SmallCell.
     */
    public final void setSmallCellBackground(int i, int j, SmallCell cellView, Drawable shapeLeftTop, Drawable shapeLeftBottom,
                                        Drawable shapeRightTop, Drawable shapeRightBottom, Drawable shapeAlways) {
        //设置单元格背景
        if (i % 3 == 0 && j % 3 == 0) {
            cellView.setBackground(shapeLeftTop);// 左上角，使用的Drawable
        } else if (i % 3 == 2 && j % 3 == 0) {
            cellView.setBackground(shapeLeftBottom);// 左下角，使用的Drawable
        } else if (i % 3 == 0 && j % 3 == 2) {
            cellView.setBackground(shapeRightTop);// 右上角，使用的Drawable
        } else if (i % 3 == 2 && j % 3 == 2) {
            cellView.setBackground(shapeRightBottom);// 右下角，使用的Drawable
        } else {
            cellView.setBackground(shapeAlways);// 正常的，使用的Drawable
        }
    }

    /**
     * 设置用户输入的单元格 以及 和选中单元格相同数字的单元格
     */
    public final void highlightSameValue(int row, int col, boolean isSignNumber) {
        // 所选单元格的值
        String value = cellViews.get(row).get(col).getText().toString();
        // 相同值得单元格
        List<TextView> sameValueCells = new ArrayList<>();
        // Compares every cell's text with the selected cell's text. onCellSelected only calls this
        // for a non-empty cell; with an empty value, every empty cell would count as a match.
        for (int i = 0; i < 9; i++) {
            for  (int j = 0; j < 9; j++) {
                if (value.equals(cellViews.get(i).get(j).getText().toString())) {
                    // A matching cell falls into one of three cases: the selected cell itself, a
                    // match in its row, column or box (a conflict), or a match elsewhere on the
                    // board.
                    if (i == row && col == j) {
                        //选中的单元格的相同数字
                        if (isSignNumber || cellViews.get(i).get(j).getCurrentTextColor() == Color.parseColor(errorColor)) {
                            // 动画
                            playPulseAnimation(cellViews.get(i).get(j));
                            // 存入相同值列表中
                            sameValueCells.add(cellViews.get(i).get(j));
                            // 并存入错误值列表中
                            errorCells.add(cellViews.get(i).get(j));
                            // This branch marks the selected cell as an error: it pulses, is added
                            // to sameValueCells and errorCells, and gets the error drawables;
                            // otherwise the select drawables are used. In both cases the text is
                            // then set to highlightColor.
                            setCellBackground(i, j, cellViews.get(i).get(j), getResources().getDrawable(R.drawable.bg_cell_error_left_top),
                                    getResources().getDrawable(R.drawable.bg_cell_error_left_bottom), getResources().getDrawable(R.drawable.bg_cell_error_right_top),
                                    getResources().getDrawable(R.drawable.bg_cell_error_right_bottom), getResources().getDrawable(R.drawable.bg_cell_select_error));
                        } else {
                            setCellBackground(i, j, cellViews.get(i).get(j), getResources().getDrawable(R.drawable.bg_cell_select_left_top),
                                    getResources().getDrawable(R.drawable.bg_cell_select_left_bottom), getResources().getDrawable(R.drawable.bg_cell_select_right_top),
                                    getResources().getDrawable(R.drawable.bg_cell_select_right_bottom), getResources().getDrawable(R.drawable.bg_select_cell));
                        }
                        //选中的单元格 字体颜色
                        cellViews.get(i).get(j).setTextColor(Color.parseColor(highlightColor));
                    } else if (i == row || col == j || (row / 3 * 3 <= i && i < row / 3 * 3 + 3 && col / 3 * 3 <= j && j < col / 3 * 3 + 3)) {
                        //同行列或同九宫格内 的单元格
                        if (isSignNumber || cellViews.get(i).get(j).getCurrentTextColor() == Color.parseColor(errorColor)) {
                            //错误值单独变色
                            cellViews.get(i).get(j).setTextColor(Color.parseColor(errorColor));
                            // 并存入相同值列表中
                            sameValueCells.add(cellViews.get(i).get(j));
                        } else {
                            // A matching peer that is not flagged gets only the input background;
                            // its text colour is not changed here.
                            setCellBackground(i, j, cellViews.get(i).get(j), getResources().getDrawable(R.drawable.bg_cell_input_left_top),
                                    getResources().getDrawable(R.drawable.bg_cell_input_left_bottom), getResources().getDrawable(R.drawable.bg_cell_input_right_top),
                                    getResources().getDrawable(R.drawable.bg_cell_input_right_bottom), getResources().getDrawable(R.drawable.bg_cell_input_always));
                        }
                    } else {
                        // 其余高亮 的单元格
                        if (cellViews.get(i).get(j).getCurrentTextColor() == Color.parseColor(errorColor)) {
                            // Same-valued cells outside the row, column and box get highlightColor
                            // text unless they are already error-coloured, and all of them get the
                            // input background.
                            cellViews.get(i).get(j).setTextColor(Color.parseColor(errorColor));
                        } else {
                            cellViews.get(i).get(j).setTextColor(Color.parseColor(highlightColor));
                        }
                        setCellBackground(i, j, cellViews.get(i).get(j), getResources().getDrawable(R.drawable.bg_cell_input_left_top),
                                getResources().getDrawable(R.drawable.bg_cell_input_left_bottom), getResources().getDrawable(R.drawable.bg_cell_input_right_top),
                                getResources().getDrawable(R.drawable.bg_cell_input_right_bottom), getResources().getDrawable(R.drawable.bg_cell_input_always));
                    }
                } else {
                    // Non-matching cells outside the selected row and column are coloured as in
                    // highlightPeers: loadColor for a true isLoad tag, error colour kept,
                    // inputColor for the rest, and a background chosen by whether the cell is in
                    // the selected box.
                    if (i != row && j != col) {
                        // 题目
                        if ((Boolean) cellViews.get(i).get(j).getTag(R.id.isLoad)) {
                            cellViews.get(i).get(j).setTextColor(Color.parseColor(loadColor));
                        } else {
                            //错误值
                            if (cellViews.get(i).get(j).getCurrentTextColor() == Color.parseColor(errorColor)) {
                                cellViews.get(i).get(j).setTextColor(Color.parseColor(errorColor));
                            } else {
                                cellViews.get(i).get(j).setTextColor(Color.parseColor(inputColor));
                            }
                        }
                        //设置其他单元格的背景色
                        if (row / 3 * 3 <= i && i < row / 3 * 3 + 3 && col / 3 * 3 <= j && j < col / 3 * 3 + 3) {
                            //同时在九宫格内
                            setCellBackground(i, j, cellViews.get(i).get(j), getResources().getDrawable(R.drawable.bg_cell_up_left_top),
                                    getResources().getDrawable(R.drawable.bg_cell_up_left_bottom), getResources().getDrawable(R.drawable.bg_cell_up_right_top),
                                    getResources().getDrawable(R.drawable.bg_cell_up_right_bottom), getResources().getDrawable(R.drawable.bg_cell_up_light));
                        } else {
                            setCellBackground(i, j, cellViews.get(i).get(j), getResources().getDrawable(R.drawable.bg_cell_left_top),
                                    getResources().getDrawable(R.drawable.bg_cell_left_bottom), getResources().getDrawable(R.drawable.bg_cell_right_top),
                                    getResources().getDrawable(R.drawable.bg_cell_right_bottom), getResources().getDrawable(R.drawable.bg_cell));
                        }
                    } else if (i == row && j == col) {
                        if (cellViews.get(i).get(j).getCurrentTextColor() == Color.parseColor(errorColor)) {
                            cellViews.get(i).get(j).setTextColor(Color.parseColor(errorColor));
                        }
                        setCellBackground(i, j, cellViews.get(i).get(j), getResources().getDrawable(R.drawable.bg_cell_select_left_top),
                                getResources().getDrawable(R.drawable.bg_cell_select_left_bottom), getResources().getDrawable(R.drawable.bg_cell_select_right_top),
                                getResources().getDrawable(R.drawable.bg_cell_select_right_bottom), getResources().getDrawable(R.drawable.bg_select_cell));
                    } else {
                        //同行列
                        if (cellViews.get(i).get(j).getCurrentTextColor() == Color.parseColor(errorColor)) {
                            // Non-matching cells in the selected row or column keep an error
                            // colour, otherwise take loadColor or inputColor according to the
                            // isLoad tag, and get the up_light background.
                            cellViews.get(i).get(j).setTextColor(Color.parseColor(errorColor));
                        } else if ((Boolean) cellViews.get(i).get(j).getTag(R.id.isLoad)) {
                            cellViews.get(i).get(j).setTextColor(Color.parseColor(loadColor));
                        } else {
                            cellViews.get(i).get(j).setTextColor(Color.parseColor(inputColor));
                        }
                        setCellBackground(i, j, cellViews.get(i).get(j), getResources().getDrawable(R.drawable.bg_cell_up_left_top),
                                getResources().getDrawable(R.drawable.bg_cell_up_left_bottom), getResources().getDrawable(R.drawable.bg_cell_up_right_top),
                                getResources().getDrawable(R.drawable.bg_cell_up_right_bottom), getResources().getDrawable(R.drawable.bg_cell_up_light));
                    }
                }
            }
        }
        // Only non-empty groups are recorded. With isSignNumber false, the group holds only cells
        // already in errorColor; for example, a selected error cell plus one error-coloured peer
        // with the same digit gives a two-cell group.
        if (sameValueCells.size() != 0) {
            conflictGroups.add(sameValueCells);
        }
    }

    /**
     * Called once from the three-argument constructor. It builds the players, padding, Grid
     * layout, cellViews index and SmallCell overlay in that order, because mapping cells needs the
     * Grid views to exist first.
     */
    public final void initViews(Context context, AttributeSet attributeSet, int defStyle) {
        clickPlayer = new MediaPlayer();
        try {
            // Each sound is read through a raw-resource file descriptor; on IOException the stack
            // trace is printed and construction carries on.
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.click);
            clickPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            clickPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        failPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.fill_failed);
            failPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            failPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        successPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.fill_success);
            successPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            successPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sets 8 dp of padding on every side, converted to pixels for the device density.
        int visibleSpace = DensityUtil.dp2px(context, 8.0F);
        setPadding(visibleSpace, visibleSpace, visibleSpace, visibleSpace);
        setBackground(getResources().getDrawable(R.drawable.bg_board));

        // add Views
        for (int i = 0; i < 3; i++) {
            // row
            List<Grid> row = new ArrayList<>();
            // Each Grid gets a generated id before it is added, because later Grids refer to it in
            // BELOW and RIGHT_OF rules.
            for (int j = 0; j < 3; j++) {
                // col
                Grid gridView = new Grid(context, attributeSet, defStyle);
                gridView.setId(generateViewId());
                addView(gridView);
                // getLayoutParams is read after addView, which gives the child default
                // RelativeLayout params that can be cast and edited here.
                LayoutParams params = (LayoutParams) gridView.getLayoutParams();
                if (j == 0) {
                    // 第几列
                    if (i == 0) {
                        // 第一行第一列
                        params.addRule(ALIGN_PARENT_START);
                        params.addRule(ALIGN_PARENT_LEFT);
                    } else if (i == 1) {
                        // 第二行第一列 参照 上一行第一列
                        params.addRule(BELOW, grids.get(i - 1).get(j).getId());
                        params.topMargin = DensityUtil.dp2px(context, 3.0F);
                    } else {
                        // 第三行第一列 参照 上一行第一列
                        params.addRule(BELOW, grids.get(i - 1).get(j).getId());
                        params.topMargin = DensityUtil.dp2px(context, 3.0F);
                    }
                } else if (j == 1) {
                    // 第二列 参照 上一列
                    params.addRule(RIGHT_OF, row.get(j - 1).getId());
                    params.addRule(ALIGN_TOP, row.get(j - 1).getId());
                    params.leftMargin = DensityUtil.dp2px(context, 3.0F);
                } else {
                    // 第三列 参照 上一列
                    params.addRule(RIGHT_OF, row.get(j - 1).getId());
                    params.addRule(ALIGN_TOP, row.get(j - 1).getId());
                    params.leftMargin = DensityUtil.dp2px(context, 3.0F);
                }
                row.add(j, gridView);
            }
            grids.add(i, row);
        }

        cellViews = new ArrayList<>();
        // Maps each board position (i, j) to box (p, q) = (i / 3, j / 3) and to position (x, y) =
        // (i % 3, j % 3) inside that box. For example, (4, 7) gives p = 1, x = 1, q = 2, y = 1:
        // row 1, item 1 of the Grid in box row 1, box column 2.
        for (int i = 0; i < 9; i++) {
            List<TextView> row = new ArrayList<>();
            for (int j = 0; j < 9; j++) {
                int p;
                int q;
                int x, y;
                if (i < 3) {
                    p = 0;
                } else if (i < 6) {
                    p = 1;
                } else {
                    p = 2;
                }
                x = i - 3 * p;

                if (j < 3) {
                    q = 0;
                } else if (j < 6) {
                    q = 1;
                } else {
                    q = 2;
                }

                List<TextView> textRow = grids.get(p).get(q).getTextArrays().get(x);

                y = j - 3 * q;
                TextView cell = textRow.get(y);
                // onClick and the highlight passes read these tags; isLoad starts as false on
                // every cell so the Boolean unboxing elsewhere never meets null.
                cell.setTag(R.id.row, i);
                cell.setTag(R.id.column, j);
                cell.setTag(R.id.isLoad, false);
                cell.setBackground(getResources().getDrawable(R.drawable.bg_cell));
                cell.setTextColor(Color.parseColor(inputColor));
                // Only these 81 TextViews get this Board as their click listener, which is why
                // onClick can cast its argument to TextView.
                cell.setOnClickListener(this);
                row.add(j, cell);
            }
            cellViews.add(i, row);
        }

        for (int i = 0; i < 9; i++) {
            List<SmallCell> row = new ArrayList<>();
            for (int j = 0; j < 9; j++) {
                // The 81 SmallCell views are added to this layout directly after the Grid views,
                // so they come later in child order and are drawn over them.
                SmallCell smallCell = new SmallCell(context, attributeSet, defStyle);
                smallCell.setId(generateViewId());
                int spaceOther = DensityUtil.dp2px(context, 0.0F);
                int spaceBottom = DensityUtil.dp2px(context, 3.0F);
                // Each SmallCell gets 3 dp of bottom padding and no padding on the other sides.
                smallCell.setPadding(spaceOther, spaceOther, spaceOther, spaceBottom);
                addView(smallCell);
                LayoutParams params = (LayoutParams) smallCell.getLayoutParams();
                // Follows the Grid layout rules over a 9×9 run. Cell (0, 0) is pinned to the
                // parent's start and left, each later first-column cell goes 3 dp below the first
                // cell of the row above, and every other cell goes 3 dp right of its left
                // neighbour, aligned to its top. Row 0 gets no vertical rule, so it stays at the
                // top.
                if (j == 0) {
                    // 第几列
                    if (i == 0) {
                        // 第一行第一列
                        params.addRule(ALIGN_PARENT_START);
                        params.addRule(ALIGN_PARENT_LEFT);
                    } else if (i == 1) {
                        // 第二行第一列 参照 上一行第一列
                        params.addRule(BELOW, smallCells.get(0).get(0).getId());
                        params.topMargin = DensityUtil.dp2px(context, 3.0F);
                    } else if (i == 2) {
                        // 第三行第一列 参照 上一行第一列
                        params.addRule(BELOW, smallCells.get(1).get(0).getId());
                        params.topMargin = DensityUtil.dp2px(context, 3.0F);
                    } else if (i == 3) {
                        // 第一列 参照 上一行第一列
                        params.addRule(BELOW, smallCells.get(2).get(0).getId());
                        params.topMargin = DensityUtil.dp2px(context, 3.0F);
                    } else if (i == 4) {
                        // 第一列 参照 上一行第一列
                        params.addRule(BELOW, smallCells.get(3).get(0).getId());
                        params.topMargin = DensityUtil.dp2px(context, 3.0F);
                    } else if (i == 5) {
                        // 第一列 参照 上一行第一列
                        params.addRule(BELOW, smallCells.get(4).get(0).getId());
                        params.topMargin = DensityUtil.dp2px(context, 3.0F);
                    } else if (i == 6) {
                        // 第一列 参照 上一行第一列
                        params.addRule(BELOW, smallCells.get(5).get(0).getId());
                        params.topMargin = DensityUtil.dp2px(context, 3.0F);
                    } else if (i == 7) {
                        // 第一列 参照 上一行第一列
                        params.addRule(BELOW, smallCells.get(6).get(0).getId());
                        params.topMargin = DensityUtil.dp2px(context, 3.0F);
                    } else {
                        // 第一列 参照 上一行第一列
                        params.addRule(BELOW, smallCells.get(7).get(0).getId());
                        params.topMargin = DensityUtil.dp2px(context, 3.0F);
                    }
                } else if (j == 1) {
                    // 第二列 参照 上一列
                    params.addRule(RIGHT_OF, row.get(j - 1).getId());
                    params.addRule(ALIGN_TOP, row.get(j - 1).getId());
                    params.leftMargin = DensityUtil.dp2px(context, 3.0F);
                } else if (j == 2) {
                    // 第三列 参照 上一列
                    params.addRule(RIGHT_OF, row.get(j - 1).getId());
                    params.addRule(ALIGN_TOP, row.get(j - 1).getId());
                    params.leftMargin = DensityUtil.dp2px(context, 3.0F);
                } else if (j == 3) {
                    // 参照 上一列
                    params.addRule(RIGHT_OF, row.get(j - 1).getId());
                    params.addRule(ALIGN_TOP, row.get(j - 1).getId());
                    params.leftMargin = DensityUtil.dp2px(context, 3.0F);
                } else if (j == 4) {
                    // 参照 上一列
                    params.addRule(RIGHT_OF, row.get(j - 1).getId());
                    params.addRule(ALIGN_TOP, row.get(j - 1).getId());
                    params.leftMargin = DensityUtil.dp2px(context, 3.0F);
                } else if (j == 5) {
                    // 参照 上一列
                    params.addRule(RIGHT_OF, row.get(j - 1).getId());
                    params.addRule(ALIGN_TOP, row.get(j - 1).getId());
                    params.leftMargin = DensityUtil.dp2px(context, 3.0F);
                } else if (j == 6) {
                    // 参照 上一列
                    params.addRule(RIGHT_OF, row.get(j - 1).getId());
                    params.addRule(ALIGN_TOP, row.get(j - 1).getId());
                    params.leftMargin = DensityUtil.dp2px(context, 3.0F);
                } else if (j == 7) {
                    // 参照 上一列
                    params.addRule(RIGHT_OF, row.get(j - 1).getId());
                    params.addRule(ALIGN_TOP, row.get(j - 1).getId());
                    params.leftMargin = DensityUtil.dp2px(context, 3.0F);
                } else {
                    // 参照 上一列
                    params.addRule(RIGHT_OF, row.get(j - 1).getId());
                    params.addRule(ALIGN_TOP, row.get(j - 1).getId());
                    params.leftMargin = DensityUtil.dp2px(context, 3.0F);
                }
                row.add(j, smallCell);
            }
            smallCells.add(i, row);
        }

        // Flattens smallCells row by row, so k equals i * 9 + j when each cell is added; the index
        // formula in refreshBoard and highlightBoxAndCross depends on this order.
        smallCellList = new ArrayList<>();
        int k = 0;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                SmallCell smallCell = smallCells.get(i).get(j);
                smallCell.setTag(R.id.row, i);
                smallCell.setTag(R.id.column, j);
                smallCell.setBackground(getResources().getDrawable(R.drawable.bg_small_cell));
                smallCellList.add(k++, smallCell);
            }
        }
    }

    public interface GameOverListener {
    }

    public interface GameErrorListener {
    }

    public interface ReturnSignListener {
    }

    /**
     * Stores under the "text" key whether the cell has text and notifies signNumberDefaultListener
     * in both cases. It then runs same-value highlighting for a filled cell, or row, column and
     * box highlighting for an empty one.
     */
    public final void onCellSelected(int row, int col) {
        //设置题目
        if (!TextUtils.isEmpty(cellViews.get(row).get(col).getText().toString())) {
            SpUtil.putBoolean("text", true);
            // 回调 改变标记渲染
            if (signNumberDefaultListener != null)
                signNumberDefaultListener.onSignNumberDefault();
            //与选中单元格相同数字的单元格背景设置
            highlightSameValue(row, col, false);
        } else {
            SpUtil.putBoolean("text", false);
            // 回调 改变标记渲染
            if (signNumberDefaultListener != null)
                signNumberDefaultListener.onSignNumberDefault();
            //选中的单元格背景设置
            highlightPeers(row, col);
        }
    }

    /**
     * Notified from onClick when the "tv_point_sign" preference is on and an empty cell is tapped,
     * before highlightBoxAndCross runs.
     */
    public interface SignNumberListener {
        void onSignNumber();
    }

    /**
     * Notified from onCellSelected on every call, before the highlight pass.
     */
    public interface SignNumberDefaultListener {
        void onSignNumberDefault();
    }

    /**
     * 高亮选中单元格的十字及所在九宫格
     */
    public final void highlightBoxAndCross(int row, int col) {
        // Changes backgrounds only, never text colours. Cells in the selected row, column or box
        // get the bg_small_cell_up set. The selected cell's overlay gets the select set, and every
        // other overlay goes back to bg_small_cell.
        for (int i = 0; i < 9; i++) {
            for  (int j = 0; j < 9; j++) {
                if (i == row || j == col) {
                    if (i == row && j == col) {
                        //选中单元格的背景色
                        setSmallCellBackground(i, j, smallCellList.get(i * 9 + j), getResources().getDrawable(R.drawable.bg_small_cell_select_left_top),
                                getResources().getDrawable(R.drawable.bg_small_cell_select_left_bottom), getResources().getDrawable(R.drawable.bg_small_cell_select_right_top),
                                getResources().getDrawable(R.drawable.bg_small_cell_select_right_bottom), getResources().getDrawable(R.drawable.bg_small_cell_select));
                    } else {
                        //小格子的背景色
                        smallCellList.get(i * 9 + j).setBackground(getResources().getDrawable(R.drawable.bg_small_cell));
                    }
                    // Covers all 17 cells of the row and column, the selected one included, so the
                    // selected cell shares the up background with them.
                    setCellBackground(i, j, cellViews.get(i).get(j), getResources().getDrawable(R.drawable.bg_small_cell_up_left_top),
                            getResources().getDrawable(R.drawable.bg_small_cell_up_left_bottom), getResources().getDrawable(R.drawable.bg_small_cell_up_right_top),
                            getResources().getDrawable(R.drawable.bg_small_cell_up_right_bottm), getResources().getDrawable(R.drawable.bg_small_cell_up));
                } else if (row / 3 * 3 <= i && i < row / 3 * 3 + 3 && col / 3 * 3 <= j && j < col / 3 * 3 + 3) {
                    // Box cells outside the row and column get a plain overlay and the same up
                    // background as the row and column cells.
                    smallCellList.get(i * 9 + j).setBackground(getResources().getDrawable(R.drawable.bg_small_cell));
                    //九宫格内的大格子背景色
                    setCellBackground(i, j, cellViews.get(i).get(j), getResources().getDrawable(R.drawable.bg_small_cell_up_left_top),
                            getResources().getDrawable(R.drawable.bg_small_cell_up_left_bottom), getResources().getDrawable(R.drawable.bg_small_cell_up_right_top),
                            getResources().getDrawable(R.drawable.bg_small_cell_up_right_bottm), getResources().getDrawable(R.drawable.bg_small_cell_up));
                } else {
                    setCellBackground(i, j, cellViews.get(i).get(j), getResources().getDrawable(R.drawable.bg_cell_left_top),
                            getResources().getDrawable(R.drawable.bg_cell_left_bottom), getResources().getDrawable(R.drawable.bg_cell_right_top),
                            getResources().getDrawable(R.drawable.bg_cell_right_bottom), getResources().getDrawable(R.drawable.bg_cell));
                    smallCellList.get(i * 9 + j).setBackground(getResources().getDrawable(R.drawable.bg_small_cell));
                }
            }
        }
    }

    /**
     * Runs on every cell tap; the click sound plays only when the "sound_switch" preference is
     * true, and it defaults to false.
     */
    @Override
    public void onClick(View v) {
        if (SpUtil.getBoolean("sound_switch", false)) {
            clickPlayer.start();
        }
        // initViews registers this listener only on the cell TextViews, so the cast holds for taps
        // on the board.
        selectedCell = (TextView) v;

        // Resets every cell's backgrounds, and its colour unless it is an error, before applying
        // the new highlight, so nothing else from the previous selection remains. It must run
        // before the highlight calls below.
        refreshBoard();

        // Marking mode ("tv_point_sign", default false) affects only taps on empty cells: they
        // notify signNumberListener and then go to highlightBoxAndCross. Filled cells, and every
        // tap with the mode off, go to onCellSelected.
        if (SpUtil.getBoolean("tv_point_sign", false)) {
            if (selectedCell.getText().toString().isEmpty()) {
                // Row and column come from the tags set in initViews; they are stored as Integer,
                // so the int casts unbox them.
                int row = (int) v.getTag(R.id.row);
                int col = (int) v.getTag(R.id.column);

                // 回调 改变标记渲染
                if (signNumberListener != null)
                    signNumberListener.onSignNumber();

                //十字相交部分的单元格背景色
                highlightBoxAndCross(row, col);
            } else {
                onCellSelected((int) v.getTag(R.id.row), (int) v.getTag(R.id.column));
            }
        } else {
            onCellSelected((int) v.getTag(R.id.row), (int) v.getTag(R.id.column));
        }
    }

    /**
     * Stores the listener notified for empty-cell taps in marking mode; null is allowed and just
     * skips the call.
     */
    public void setSignNumber(SignNumberListener signNumberListener) {
        this.signNumberListener = signNumberListener;
    }

    /**
     * Stores the listener notified by onCellSelected; null skips the notification.
     */
    public void setSignNumberDefault(SignNumberDefaultListener signNumberDefaultListener) {
        this.signNumberDefaultListener = signNumberDefaultListener;
    }

    public void setReturnSign(ReturnSignListener callBack) {}

    public void setAnswer(String answer) {
    }

    public void setGameOverCallBack(GameOverListener callBack) {
    }

    public void setGameError(GameErrorListener callBack) {
    }
}
