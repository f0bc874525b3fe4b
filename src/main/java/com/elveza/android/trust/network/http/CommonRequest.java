/*
 * Sorts StructRequests by target server and turns each non-empty group into one frame builder.
 * Realtime requests go to CommonNewRequest, history ones to CommonHistoryRequest and the rest to
 * CommonOldRequest. The result holds no bytes of its own: callers reach the frames through
 * getSubRequests. That list holds at most three builders, in realtime, history, old order.
 */
package com.elveza.android.trust.network.http;

import app.program.GameConst;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CommonRequest implements RequestInterface
{
	private List<RequestInterface> mSubRequests;

	/*
	 * 单个请求
	 */
	public CommonRequest(StructRequest output, int screeID)
	{
		this(new StructRequest[] { output }, screeID, false, false);
	}

	/*
	 * 一般一次调用，多个packageid
	 */
	public CommonRequest(StructRequest[] output, int screeID)
	{
		this(output, screeID, false, false);
	}

	/*
	 * 带是否支持解压的标志
	 */
	public CommonRequest(StructRequest[] output, int screeID, boolean supportDecompress)
	{
		this(output, screeID, supportDecompress, false);
	}

	/*
	 * 按服务器类型把请求拆分为多个子请求
	 */
	public CommonRequest(StructRequest[] output, int screeID, boolean supportDecompress, boolean needCompress)
	{
		List<StructRequest> iLinuxRequests = new ArrayList<StructRequest>();
		List<StructRequest> iWindowsRequests = new ArrayList<StructRequest>();
		List<StructRequest> iHistoryRequests = new ArrayList<StructRequest>();
		StructRequest iRequest = null;
		int len = output.length;
		int type;
		byte serverType;
		List<RequestInterface> iSubRequests = new ArrayList<RequestInterface>(len);

		// 分类请求到不同的服务器
		for (int i = 0; i < len; i++)
		{
			iRequest = output[i];
			// Null entries are skipped, so an empty or all-null array gives an empty sub-request
			// list.
			if (iRequest != null)
			{
				type = iRequest.getType();
				serverType = iRequest.getServerType();
				if (serverType == StructRequest.SERVER_TYPE_LINUX) // 实时服务器
				{
					iLinuxRequests.add(output[i]);
				}
				else if (serverType == StructRequest.SERVER_TYPE_WINDOWS) // 旧服务器
				{
					iWindowsRequests.add(output[i]);
				}
				else if(serverType == StructRequest.SERVER_TYPE_HISTORY) // 历史服务器
				{
					iHistoryRequests.add(output[i]);
				}
				else
				{
					// The request type is consulted only when the server type matches none of the
					// three constants. A type listed in both GameConst sets lands in the realtime
					// group, because that set is checked first.
					if (GameConst.REALTIME_SERVER_TYPES.contains(type))
					{
						iLinuxRequests.add(output[i]);
					}
					else if(GameConst.HISTORY_SERVER_TYPES.contains(type))
					{
						iHistoryRequests.add(output[i]);
					}
					else
					{
						iWindowsRequests.add(output[i]);
					}
				}
			}
		}
		if (iLinuxRequests.size() >= 1)
		{
			// Each group keeps its requests in their original relative order, and both flags are
			// passed to every builder unchanged.
			iSubRequests
					.add(new CommonNewRequest(iLinuxRequests
							.toArray(new StructRequest[iLinuxRequests.size()]),
							screeID, supportDecompress, needCompress));
		}
		if(iHistoryRequests.size() >= 1)
		{
			iSubRequests
					.add(new CommonHistoryRequest(iHistoryRequests
							.toArray(new StructRequest[iHistoryRequests.size()]),
							screeID, supportDecompress, needCompress));
		}
		if (iWindowsRequests.size() >= 1)
		{
			iSubRequests
					.add(new CommonOldRequest(iWindowsRequests
							.toArray(new StructRequest[iWindowsRequests.size()]),
							screeID, supportDecompress, needCompress));
		}

		mSubRequests = iSubRequests;
	}

	/**
	 * Returns null, like the null URL and zero length below, because all content lives in the
	 * sub-requests.
	 */
	public byte[] getContent()
	{
		return null;
	}

	public byte getType()
	{
		return 0;
	}

	public String getUrl()
	{
		return null;
	}

	public int getContentLength()
	{
		return 0;
	}

	public Hashtable getRequestProperty()
	{
		return null;
	}

	public List<RequestInterface> getSubRequests()
	{
		return mSubRequests;
	}
}
