/*
 * Counts the images that cannot be fetched for one catalog entry read from a local XML file. main
 * decodes the pipe-separated ids in its first argument and takes the second decoded id as the
 * content key. ImageValidateUtil then loads that entry's GenericModel node from the directory
 * given as the second argument. validateEntryNode picks one check routine from the node's kind,
 * and each routine probes URLs over HTTP through productUCDinNFS_Exists, adding one to
 * imageInvalidateCount for each URL that fails. The counter is instance state that is never reset,
 * so it accumulates across calls and main logs it once at the end.
 */
package com.evrinex.dragonfly.framework.util.pipeline;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.jets3t.service.security.AWSCredentials;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Node;
import org.jets3t.service.impl.rest.httpclient.RestS3Service;
import org.jets3t.service.model.S3Bucket;
import org.jets3t.service.model.S3Object;
import org.jets3t.service.S3ServiceException;

@SuppressWarnings("unused")
public class ImageValidateMain
{

	/**
	 * Fetched once in the constructor; if the S3 lookup throws, the exception is only printed and
	 * the bucket stays null.
	 */
	private S3Bucket bucket;
	private RestS3Service s3Service;

	private String logName;

	private boolean successful = true;
	private boolean flag = true;

	private int imageValidateCount = 0;
	/**
	 * Number of failed image probes, plus one for each exception caught in validateEntryNode; a
	 * running total for the instance.
	 */
	private int imageInvalidateCount = 0;

	/**
	 * Set only in site deployment mode by validateEntryNode, as the content key wrapped in slashes
	 * (key abc gives /abc/); content_image_filter receives the same value.
	 */
	private String content_key_with_slash = null;

	private String content_image_filter = null;

	private String last_hitted_entry_node_xls_xml_file = null;

	private static final String CONTENT_DEFAULT_KEY = "local-content";

	private static final String NFS_PRODUCT_UCD_PREFIX = "http://10.35.70.126:8000/local/nfs/hs/ucd/content/";

	/**
	 * Connects to S3 with the credentials from UtilConstant; a failure is printed, and the HTTP
	 * checks still work because they do not use S3.
	 */
	public ImageValidateMain()
	{
		try
		{
			AWSCredentials awsCredentials = new AWSCredentials(UtilConstant.AWS_ACCESS_KEY, UtilConstant.AWS_SECRET_KEY);

			this.s3Service = new RestS3Service(awsCredentials);

			this.bucket = this.s3Service.getBucket(UtilConstant.BUCKET_NAME);
		}
		catch (S3ServiceException e)
		{
			e.printStackTrace();
		}
	}

	public void setLogName(String logName)
	{
		this.logName = logName;
	}

	public String getLogName()
	{
		return this.logName;
	}

	/**
	 * Reports whether the bucket holds the key by fetching the object. Spaces become '+' and the
	 * result is then URL-encoded, so 'a b' is requested as 'a%2Bb'. Any S3ServiceException yields
	 * false rather than an exception.
	 */
	public boolean objectExists(String key)
	{
		boolean exist = false;
		try
		{
			S3Object s3Object = this.s3Service.getObject(this.bucket.getName(),
					URLEncoder.encode(key.replaceAll(" ", "+"), "UTF-8"));

			if (s3Object != null)
			{
				exist = true;
			}
		}
		catch (S3ServiceException ex)
		{
		}
		catch (UnsupportedEncodingException e)
		{
		}
		return exist;
	}

	/**
	 * Probes the browse image and then each family-part URL in list order; each miss adds one, so
	 * three parts can add up to four.
	 */
	private void validateDoorWindow(String browseImageUrl, List<String> fpUrlList)
	{
		if (!this.productUCDinNFS_Exists(browseImageUrl))
		{
			this.imageInvalidateCount++;
		}

		for (int i = 0; i < fpUrlList.size(); i++)
		{
			if (!this.productUCDinNFS_Exists(fpUrlList.get(i)))
			{
				this.imageInvalidateCount++;
			}
		}

	}

	/**
	 * Probes the given URL and three variants made by appending CMFSuffix, HangerSuffix and
	 * M3Suffix, so one call adds up to four misses.
	 */
	private void validateDoorWindowForResizable(String browseImageUrl)
	{
		if (!this.productUCDinNFS_Exists(browseImageUrl))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.CMFSuffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.HangerSuffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.M3Suffix))
		{
			this.imageInvalidateCount++;
		}
	}

	/**
	 * Ten probes: the base URL alone and with each of nine UtilConstant suffixes, counting each
	 * miss separately.
	 */
	private void validateDoorWindow(String browseImageUrl)
	{
		if (!this.productUCDinNFS_Exists(browseImageUrl))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.CMFSuffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.B1Suffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.B2Suffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.B3Suffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.B4Suffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.M1Suffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.M2Suffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.M3Suffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.InfoImageSuffix))
		{
			this.imageInvalidateCount++;
		}
	}

	/**
	 * Counts like the door/window list overload: the browse image first, then each part URL.
	 */
	private void validate360Images(String browseImageUrl, List<String> fpUrlList)
	{
		if (!this.productUCDinNFS_Exists(browseImageUrl))
		{
			this.imageInvalidateCount++;
		}

		for (int i = 0; i < fpUrlList.size(); i++)
		{
			if (!this.productUCDinNFS_Exists(fpUrlList.get(i)))
			{
				this.imageInvalidateCount++;
			}
		}

	}

	/**
	 * Thirteen probes: the base URL plus a plain and a JPG variant for each of the top, left,
	 * right, front, back and bottom suffixes.
	 */
	private void validate360Images(String browseImageUrl)
	{
		if (!this.productUCDinNFS_Exists(browseImageUrl))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.TopSuffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.TopSuffixJPG))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.LeftSuffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.LeftSuffixJPG))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.RightSuffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.RightSuffixJPG))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.FrontSuffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.FrontSuffixJPG))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.BackSuffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.BackSuffixJPG))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.BottomSuffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.BottomSuffixJPG))
		{
			this.imageInvalidateCount++;
		}
	}

	/**
	 * For each part URL, checks the URL itself and then its ZSuffix variant through
	 * validateZDepthImages, so each part can add up to two misses.
	 */
	private void validateSurfaceImages(String browseImageUrl, List<String> fpUrlList)
	{
		if (!this.productUCDinNFS_Exists(browseImageUrl))
		{
			this.imageInvalidateCount++;
		}

		String replaceImage = null;

		for (int i = 0; i < fpUrlList.size(); i++)
		{
			replaceImage = fpUrlList.get(i);

			if (!this.productUCDinNFS_Exists(replaceImage))
			{
				this.imageInvalidateCount++;
			}

			this.validateZDepthImages(replaceImage);
		}

	}

	/**
	 * Probes the base URL plus its UVSuffix and NrmSuffix variants.
	 */
	private void validateSurfaceImages(String browseImageUrl)
	{
		if (!this.productUCDinNFS_Exists(browseImageUrl))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.UVSuffix))
		{
			this.imageInvalidateCount++;
		}

		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.NrmSuffix))
		{
			this.imageInvalidateCount++;
		}

	}

	/**
	 * Probes only the ZSuffix variant, not the URL itself.
	 */
	private void validateZDepthImages(String browseImageUrl)
	{
		if (!this.productUCDinNFS_Exists(browseImageUrl + UtilConstant.ZSuffix))
		{
			this.imageInvalidateCount++;
		}

	}

	private void validateZDepthImages(String browseImageUrl, List<String> fpUrlList)
	{
		for (int i = 0; i < fpUrlList.size(); i++)
		{
			this.validateZDepthImages(fpUrlList.get(i));
		}

	}

	/**
	 * ids must hold at least two entries, because ids[1] is the content key; a shorter or null
	 * array throws before the try block and is not counted.
	 */
	private void validateEntryNode(String[] ids, String filePath)
	{
		String contentKey = ids[1];

		// For site deployment usage
		if (UtilConstant.Site_deployment)
		{
			this.content_key_with_slash = "/" + contentKey + "/";

			this.content_image_filter = this.content_key_with_slash;

		}

		try
		{
			// Null means the XML file is absent or empty; the entry is then skipped and nothing is
			// counted.
			Node node = ImageValidateUtil.getEntryNode(contentKey, filePath);

			if (node == null)
			{
				return;
			}

			// The node's user data under FamilyPartsMap must be a map; if it is absent, the lookup
			// throws and the catch below counts one invalid image.
			List<String> fpUrlList = ImageValidateUtil.getFPUrlFromFPMap((Map<String, Object>) node
					.getUserData(UtilConstant.FamilyPartsMap));

			// The first URL built for the node serves as the browse image; for a family node with
			// product text, that is the child-parts URL. An empty list, as for a non-family node,
			// makes get(0) throw, which is counted once below.
			String browseImageUrl = ImageValidateUtil.buildFamilyContentUrls(node).get(0);

			// Order matters: a resizable node is handled here even if it would also pass the
			// door/window or surface tests further down.
			if (ImageValidateUtil.isResizable(node))
			{
				String winSuffix = null;
				// Takes the first resizable folder URL, which comes from the width length points,
				// and puts it in front of the browse image URL before the four-probe check.
				winSuffix = ImageValidateUtil.buildResizableFolderUrls(node).get(0);

				String validateImage = winSuffix + browseImageUrl;

				this.validateDoorWindowForResizable(validateImage);

			}
			else if (ImageValidateUtil.isDoorWindowNode(node))
			{
				this.validateDoorWindow(browseImageUrl, fpUrlList);
			}
			else
			{
				if (ImageValidateUtil.isSurfaceNode(node))
				{
					this.validateSurfaceImages(browseImageUrl, fpUrlList);
				}
				else
				{
					if (ImageValidateUtil.needsZDepthImage(node))
					{
						this.validateZDepthImages(browseImageUrl);
					}
					else
					{
						this.validate360Images(browseImageUrl, fpUrlList);
					}

				}

			}

		}
		catch (Exception e)
		{
			// Any failure while reading or classifying the node counts as exactly one invalid
			// image, no matter how many URLs were left unchecked.
			this.imageInvalidateCount++;

			e.printStackTrace();
		}

	}

	/**
	 * Expects two arguments: a pipe-separated list of Base64 ids and the directory holding the
	 * id-named XML files; missing arguments throw ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args)
	{
		ImageValidateMain validator = new ImageValidateMain();

		validator.validateEntryNode(ImageValidateUtil.getUploadIdList(args[0]), args[1]);

		LogFactory.getLog(ImageValidateMain.class).info("Invalid images: " + validator.imageInvalidateCount);
	}

	/**
	 * An image counts as present when a GET opens its response body. HttpURLConnection throws for
	 * error statuses such as 404; that and any other exception, including a malformed URL, yield
	 * false. Only spaces are escaped, as %20.
	 */
	private boolean productUCDinNFS_Exists(String urlStr)
	{
		String imageKey = urlStr;

		boolean flag = false;

		InputStream is = null;
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL(imageKey.replaceAll(" ", "%20"));

			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");

			is = conn.getInputStream();

			flag = true;
		}
		catch (Exception ex)
		{
		}
		finally
		{
			// Both the body and the error stream are closed before disconnecting, and close
			// failures are ignored, so cleanup cannot change the result.
			try
			{
				if (is != null)
				{
					is.close();
					is = null;
				}
				if (conn != null)
				{
					InputStream es = conn.getErrorStream();
					if (es != null)
					{
						es.close();
					}
					conn.disconnect();
				}
			}
			catch (Exception ex)
			{
			}
		}

		return flag;
	}
}
