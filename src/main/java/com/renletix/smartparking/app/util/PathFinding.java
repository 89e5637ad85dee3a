package com.renletix.smartparking.app.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A* search on an int grid where cells valued 0 are blocked. The map is indexed [row][column].
 */
public class PathFinding {

    protected Map<Integer, Integer> mapExist = new HashMap<Integer, Integer>(); // 地图查询表

    /**
     * Kept sorted by ascending total cost. A new node goes before the first node with equal or
     * higher cost, so the newest of several equal-cost nodes is taken first.
     */
    private class OpenedList extends LinkedList {

        // 按代价大小插入节点
        public void add(Node newNode)
        {
            int count = size();
            for (int i = 0; i < count; ) {
                if (newNode.compareTo(get(i)) <= 0) {
                    add(i, newNode);
                    return;
                }
                i = i + 1;
            }
            addLast(newNode);
        }

        private static final long serialVersionUID = 1L;
    }

    private int mHeight;
    private int mWidth;
    public int[][] _map;
    private OpenedList openedList;

    /**
     * map needs at least one row. The width is taken from row 0.
     */
    public PathFinding(int[][] map) {
        _map = map;
        mHeight = _map.length;
        mWidth = _map[0].length;
        openedList = new OpenedList();
    }

    /**
     * Follows parent links from the goal back to the start. Intermediate cells whose map value is
     * below 3 are dropped, so the path holds the start, the goal and the cells valued 3 or more.
     * A goal without a parent (the start itself) gives a path of that one cell.
     */
    private LinkedList<Node> makePath(Node node) {
        LinkedList<Node> path = new LinkedList<Node>();
        path.addFirst(node);
        Node current = node._parentnode;
        if (current == null) {
            return path;
        }
        while (current._parentnode != null) {
            if (_map[current.height][current.width] < 3) {
                current = current._parentnode;
                continue;
            }
            path.addFirst(current);
            current = current._parentnode;
        }
        path.addFirst(current);
        return path;
    }

    public int[] getRecentPoint(int pointx, int pointy) {
        return null;
    }

    /**
     * x is the row and y the column. A value of 0 means blocked.
     */
    public boolean isHit(int x, int y) {
        if (x >= 0 && y >= 0 && x < mHeight && y < mWidth) {
            return _map[x][y] == 0;
        }
        // 超出地图范围视为不可通行
        return true;
    }

    /**
     * The Y coordinates come before X. Returns the path when the goal is taken from the open list,
     * or null once the list runs empty. Either way openedList and mapExist are cleared for the next
     * search.
     */
    public List<Node> searchPath(int aposY, int aposX, int dposY, int dposX, boolean IsDiagonalPass) {
        Node newNowNode, newAllowNode;
        Node posFrom = new Node(aposX, aposY); // 本点坐标
        Node posTo = new Node(dposX, dposY); // 目标点坐标
        posFrom.sourcePoint = 0; // 源点代价为初始0
        posFrom.destiPoint = posFrom.getCost(posTo); // 算出到终点代价
        posFrom._parentnode = null;
        openedList.add(posFrom); // 添加源节点
        while (!openedList.isEmpty()) // 查找开启链表中代价最小的点
        {
            newNowNode = (Node) openedList.removeFirst();
            if (newNowNode.equals(posTo)) {
                openedList.clear();
                mapExist.clear();
                return makePath(newNowNode);
            }
            LinkedList<Node> D_limit = newNowNode.getLimit(this, IsDiagonalPass);
            for (int i = 0; i < D_limit.size(); i++) {
                newAllowNode = D_limit.get(i);
                // contains() matches by coordinates through Node.equals.
                if (!openedList.contains(newAllowNode)) {
                    // 假设 相邻点到本点距离为1
                    newAllowNode.sourcePoint = newNowNode.sourcePoint + 1;
                    newAllowNode.destiPoint = newAllowNode.getCost(posTo);
                    newAllowNode._parentnode = newNowNode;
                    openedList.add(newAllowNode);
                }
            }
        }
        openedList.clear();
        mapExist.clear();
        return null;
    }
}
