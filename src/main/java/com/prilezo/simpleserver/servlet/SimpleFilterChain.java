/*
 * Runs one request through its filters in order and then through the servlet handler; the position
 * is kept in the chain, so each chain serves a single request.
 */
package com.prilezo.simpleserver.servlet;

import com.prilezo.simpleserver.core.HttpRequest;
import com.prilezo.simpleserver.core.HttpResponse;
import com.prilezo.simpleserver.handler.ServletHandler;

import java.io.IOException;
import java.util.List;

/**
 *
 * <p>过滤链</p>
 */
public class SimpleFilterChain extends FilterChain {

	private List<Filter> filterList;
	private boolean finished = false;
	private int idx = 0;
	
	public SimpleFilterChain() {
		
	}
	
	public SimpleFilterChain(List<Filter> filters){
		this.filterList = filters;
	}

	/* (non-Javadoc)
	 * @see com.prilezo.simpleserver.servlet.FilterChain#doFilter(com.prilezo.simpleserver.core.HttpRequest, com.prilezo.simpleserver.core.HttpResponse)
	 */
	@Override
	public void doFilter(HttpRequest httpRequest, HttpResponse httpResponse)
			throws IOException, ServletException {
		// With filters A and B, the first call runs A with idx now 1, A's call runs B with idx 2,
		// and B's call reaches the servlet; a null or empty list goes straight to the servlet.
		if(filterList != null && idx < filterList.size()){
			Filter filter = filterList.get(idx);
			// advance before invoking, since the filter re-enters this chain
			idx++;
			filter.doFilter(httpRequest, httpResponse, this);
		} else {
			finished = true;
			ServletHandler.getSingleHandler().doHandle(httpRequest.getConnection(), httpRequest, httpResponse);
		}
	}

	public List<Filter> getFilterList() {
		return filterList;
	}

	public void setFilterList(List<Filter> filterList) {
		this.filterList = filterList;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
