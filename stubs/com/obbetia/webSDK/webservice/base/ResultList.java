/*
 * Stand-in for the content service client's result page.
 */
package com.obbetia.webSDK.webservice.base;

import java.util.ArrayList;
import java.util.List;

public class ResultList<T> {

	public List<T> result = new ArrayList<T>();
}
