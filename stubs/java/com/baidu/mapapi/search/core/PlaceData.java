// Stand-in for Baidu's search servers: the places they know, read from a tab-separated file,
// one place a line (name, address, city, lat, lng): the system property baidu.places, else stubs/places.tsv.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PlaceData {
	public static List<String[]> rows() {
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader in = Files.newBufferedReader(Paths.get(System.getProperty("baidu.places", "stubs/places.tsv")), StandardCharsets.UTF_8)) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isEmpty()) {
					rows.add(line.split("\t"));
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return rows;
	}

	/** Whether two city names are the same, with or without 市. */
	public static boolean sameCity(String a, String b) {
		return a.startsWith(b) || b.startsWith(a);
	}

	public static PoiInfo poi(String[] row) {
		PoiInfo poi = new PoiInfo();
		poi.name = row[0];
		poi.address = row[1];
		poi.city = row[2];
		poi.location = new LatLng(Double.parseDouble(row[3]), Double.parseDouble(row[4]));
		return poi;
	}
}
