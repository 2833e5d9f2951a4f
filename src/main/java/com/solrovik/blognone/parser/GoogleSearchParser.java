/*
 * Builds request URLs for a JSON web search service limited to one site, and turns the response
 * into a GoogleNode with the status, the result list and the paging cursor. parser() returns null
 * when the download or the top-level JSON fails. It returns a node without results when
 * responseData is JSON null. When parsing fails after the node exists, the node is returned as
 * filled up to that point.
 */
package com.solrovik.blognone.parser;

import com.solrovik.blognone.parser.domain.GoogleCursor;
import com.solrovik.blognone.parser.domain.GoogleNode;
import com.solrovik.blognone.parser.domain.GooglePage;
import com.solrovik.blognone.parser.domain.GoogleResult;
import com.solrovik.blognone.util.FileUtil;
import com.solrovik.blognone.util.HttpUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleSearchParser {

	public static GoogleNode parser(String url) {

		GoogleNode node = null;
		
		try {
			InputStream in = HttpUtil.getInputStreamFromUrlGet(url);

			String value = FileUtil.convertIs2String(in);
			JSONObject nodeJsonObj = new JSONObject(value);
			
			node = new GoogleNode();
			node.setResponseDetails(nodeJsonObj.getString("responseDetails"));
			node.setResponseStatus(nodeJsonObj.getInt("responseStatus"));
			
			// responseData can be JSON null, for example with an error status; then results and
			// cursor both stay unset.
			if (!nodeJsonObj.isNull("responseData")) {
				JSONObject resDataJsonObj = nodeJsonObj
						.getJSONObject("responseData");
				JSONArray resultJsonArr = resDataJsonObj.getJSONArray("results");
				List<GoogleResult> results = new ArrayList<GoogleResult>();

				for (int index = 0; index < resultJsonArr.length(); index++) {
					GoogleResult data = new GoogleResult();
					JSONObject obj = resultJsonArr.getJSONObject(index);

					data.setGsearchResultClass(obj
							.getString("GsearchResultClass"));
					data.setUnescapedUrl(obj.getString("unescapedUrl"));
					data.setUrl(obj.getString("url"));
					data.setVisibleUrl(obj.getString("visibleUrl"));
					data.setCacheUrl(obj.getString("cacheUrl"));
					data.setTitle(obj.getString("title"));
					data.setTitleNoFormatting(obj.getString("titleNoFormatting"));
					data.setContent(obj.getString("content"));

					results.add(data);
				}

				// getJSONObject throws when cursor is missing. Control then drops to the catch,
				// and results stay unset because they are stored last.
				JSONObject cursorJsonObj = resDataJsonObj.getJSONObject("cursor");
				

				// Without a pages array the cursor stays null, and ListSearchFragment then treats
				// the search as having no further pages.
				if (!cursorJsonObj.isNull("pages")) {
					JSONArray pagesJsonArr = cursorJsonObj.getJSONArray("pages");
					GoogleCursor cursor = new GoogleCursor();
					List<GooglePage> pages = new ArrayList<GooglePage>();

					cursor.setEstimatedResultCount(cursorJsonObj.getString("estimatedResultCount"));
					cursor.setCurrentPageIndex(cursorJsonObj.getInt("currentPageIndex"));
					cursor.setMoreResultsUrl(cursorJsonObj
							.getString("moreResultsUrl"));
					cursor.setSearchResultTime(cursorJsonObj
							.getString("searchResultTime"));

					for (int index = 0; index < pagesJsonArr.length(); index++) {
						JSONObject obj = pagesJsonArr.getJSONObject(index);
						GooglePage data = new GooglePage();

						data.setStart(obj.getString("start"));
						// The label is read as an int; ListSearchFragment multiplies the last
						// label by 4 to get the end offset.
						data.setLabel(obj.getInt("label"));
						pages.add(data);
					}

					cursor.setPages(pages);
					
					node.setCursor(cursor);
				}

				node.setResults(results);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return node;
	}

	public static String getGoogleSearchApi(String siteUrl, String keyword, int page) {

		// The keyword is user input and must not alter the query string
		String encodedKeyword;
		try {
			// String.valueOf turns a null keyword into the text "null" instead of throwing.
			encodedKeyword = URLEncoder.encode(String.valueOf(keyword), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch does not run in practice.
			encodedKeyword = keyword;
		}

		return "http://ajax.googleapis.com/ajax/services/search/web?v=1.0&q=site:"+siteUrl+"%20"+encodedKeyword+"&start="+page;
	}
}
