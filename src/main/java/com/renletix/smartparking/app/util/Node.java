/*
 * Grid cell for the best-first path search in PathFinding: width is the column, height the row,
 * sourcePoint the steps from the start, destiPoint the estimated rest, and _parentnode the link
 * back toward the start. compareTo ranks cells by the sum of the two costs to keep the open list
 * sorted, equals matches cells by coordinates alone, and getLimit yields passable neighbours not
 * yet in the search's shared mapExist table.
 */
package com.renletix.smartparking.app.util;

import java.util.LinkedList;

public class Node implements Comparable<Object> {
	public int width;
	public int height;
	public int sourcePoint; // 源点到此点的代价
	public int destiPoint; // 此点到终点的估算代价
	public Node _parentnode;

	public Node(int x, int y) {
		width = x;
		height = y;
	}

	/**
	 * Straight-line distance truncated to int: dx 3, dy 4 gives 5, while one diagonal step (1, 1)
	 * gives 1.41, truncated to 1.
	 */
	public int getCost(Node des) // 计算本点到目标点代价
	{
		int dx = des.width - width;
		int dy = des.height - height;
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public int compareTo(Object other) // 重写比较代价方法
	{
		// Equal sums give 0, and OpenedList inserts a new node before the first one whose sum is
		// at least as large, so it goes ahead of equal-cost nodes.
		int thisCost = this.sourcePoint + this.destiPoint;
		int otherCost = ((Node) other).sourcePoint + ((Node) other).destiPoint;
		if (thisCost < otherCost)
			return -1;
		if (thisCost == otherCost)
			return 0;
		return 1;
	}

	@Override
	public boolean equals(Object other) // 重写比较方法,按坐标判断同点
	{
		return width == ((Node) other).width && height == ((Node) other).height;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public LinkedList<Node> getLimit(PathFinding al, boolean IsDiagonalPass) {
		int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
		x1 = width - 1;
		x2 = width + 1;
		y1 = height - 1;
		y2 = height + 1;
		int[][] limit = new int[8][];
		LinkedList<Node> D_limit = new LinkedList<Node>();
		int count = limit.length;
		int x0, y0;
		// Diagonal mode checks eight neighbours, diagonals first; otherwise only the four
		// orthogonal ones are checked. Off-map cells count as hit and are skipped.
		if (IsDiagonalPass) {
			limit[0] = new int[] { x1, y1 };
			limit[1] = new int[] { x2, y2 };
			limit[2] = new int[] { x1, y2 };
			limit[3] = new int[] { x2, y1 };
			limit[4] = new int[] { x1, height };
			limit[5] = new int[] { x2, height };
			limit[6] = new int[] { width, y2 };
			limit[7] = new int[] { width, y1 };

		} else {
			limit = new int[][] { { x1, height }, { x2, height }, { width, y2 }, { width, y1 } };
			count = limit.length;
		}
		for (int i = 0; i < count; i++) {
			x0 = limit[i][0];
			y0 = limit[i][1];
			// 地图按 [行][列] 访问,故先传纵坐标
			if (!al.isHit(y0, x0))
			{
				// 坐标编码为查询表的键,避免重复加入
				int z = x0 * 100 + y0;
				// mapExist lives for a whole search, so a cell is generated at most once until
				// searchPath clears the table.
				if (!al.mapExist.containsKey(z)) {
					Node newNode = new Node(x0, y0);
					D_limit.add(newNode);
					al.mapExist.put(z, 1);
				}
			}
		}
		int[][] closeList = new int[4][];
		closeList[0] = new int[] { x1, height };
		closeList[1] = new int[] { x2, height };
		closeList[2] = new int[] { width, y2 };
		closeList[3] = new int[] { width, y1 };
		return D_limit;
	}

}
