// Stand-in for Baidu's search SDK: a place's details (the stand-in gives none).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
