/*
 * Sends base64-encoded image data back to the browser as a file download. Empty or missing data
 * ends the action with SUCCESS and writes nothing. Otherwise the data is decoded, the response is
 * reset, image headers are set and the bytes are written.
 */
package struts;

import java.io.OutputStream;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

public class SaveImageAction extends BaseAction 
{
	private String data;
	
	private String ext;
	
	public String getData()
	{
		return data;
	}
	
	public void setData(String data)
	{
		this.data = data;
	}
	
	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		try
		{
			if (data == null || data.length() <= 0)
				return SUCCESS;
			HttpServletResponse getResponse = ServletActionContext.getResponse();
			byte[] bytes = Base64.decode(data);
			// Reset clears any headers and buffered output, so only the image headers set below
			// are sent.
			getResponse.reset();
			// The content type uses ext, defaulting to png, e.g. ext "jpeg" gives "image/jpeg".
			getResponse.setContentType("image/" + (ext == null ? "png" : ext));
			getResponse.setDateHeader("Expires", 0);
			// The file name is the current time in milliseconds and always ends in .png, whatever
			// ext is.
			getResponse.setHeader("Content-Disposition", "attachment;filename=" + System.currentTimeMillis() + ".png");

			OutputStream os = getResponse.getOutputStream();
			os.write(bytes);
			os.close();
		}
		catch (Exception e)
		{
			// The stack trace is printed and the exception rethrown to the caller.
			e.printStackTrace();
			throw e;
		}
		return SUCCESS;
	}

}
