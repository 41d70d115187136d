/*
 * Fetches a map in two HTTP steps and opens map files for reading. download posts form parameters
 * with HttpURLConnection and reads the whole reply as the URL of the map archive. downloadToFile
 * then fetches that URL with Apache HttpClient into a temporary file, renamed once the byte count
 * matches Content-Length. openInputStream later picks a decoder from the file extension.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MapDownloader implements MapServiceBase {
	/**
	 * Read once from SettingsStore when the class is initialised.
	 */
	final static String serverUrl = SettingsStore.getInstance().configValue;

	private Payload listener = null;

	/**
	 * Send HTTP post-request and download the map file whose URL is returned.
	 */
	File download(String url, String parameter, File outputDir)
			throws IOException, IllegalArgumentException, SLIndoorLocationException {

		File mapFile = null;
		// The request body has already been sent when this returns; getResponseCode below reads
		// the reply.
		HttpURLConnection connection = openConnection(url, parameter);
		try {
			// Only HTTP 200 continues; any other code throws, and the connection is disconnected
			// in both cases.
			switch (connection.getResponseCode()) {
			case HttpURLConnection.HTTP_OK:

				InputStream is = connection.getInputStream();
				// The reply is decoded as UTF-8 and read fully, 1024 chars at a time, into one
				// string that is used as-is as the download URL.
				Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuffer buffer = new StringBuffer();

				int bytesRead;
				char[] charBuffer = new char[1024];
				try {
					while ((bytesRead = reader.read(charBuffer)) != -1) {
						buffer.append(charBuffer, 0, bytesRead);
					}
				} finally {
					reader.close();
				}
				String zipUrlString = buffer.toString();
				// double check, if zipUrlString is valid
				if (zipUrlString == null)
					throw new SLIndoorLocationException("");

				mapFile = downloadToFile(zipUrlString, outputDir);
				break;

			default:
				throw new SLIndoorLocationException("Error while downloading!");
			}
		} finally {
			connection.disconnect();
		}

		return mapFile;
	}

	/**
	 * Open a post connection and write the given form parameters to it.
	 *
	 * @throws IllegalArgumentException
	 */
	public final HttpURLConnection openConnection(String url, String param)
			throws IOException, IllegalArgumentException {
		URL obj = new URL(url);

		HttpURLConnection result = (HttpURLConnection) obj.openConnection();
		result.setRequestMethod("POST");
		result.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		result.setRequestProperty("Content-Length", "" + Integer.toString(param.getBytes().length));
		result.setRequestProperty("Content-Language", "en-US");
		result.setUseCaches(false);
		result.setDoInput(true);
		result.setDoOutput(true);

		// The body is written and the output stream closed before the connection is returned,
		// leaving only the response to the caller.
		DataOutputStream dos = new DataOutputStream(result.getOutputStream());
		try {
			dos.writeBytes(param);
			dos.flush();
		} finally {
			dos.close();
		}
		return result;
	}

	/**
	 * Download the map file and write it to file System under the specified
	 * directory.
	 *
	 * @param zipUrl,   the url of the file to download
	 * @param outputDir, the directory to write the file to
	 * @return the file object which refers to the downloaded file
	 * @throws SLIndoorLocationException
	 */
	private File downloadToFile(String zipUrl, File outputDir)
			throws IOException, IllegalArgumentException, SLIndoorLocationException {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(zipUrl);
			HttpResponse response = client.execute(request);
			// The local name is the last segment of the URL path; for example, path /maps/a.slm
			// gives a.slm and the temporary file a.slm~.
			File fileName = new File(request.getURI().getPath());
			String tmpFileName = fileName.getName() + "~";
			InputStream inputStream = response.getEntity().getContent();
			if (fileName.getName() == null)
				throw new SLIndoorLocationException("Wrong CustomerID/MapKey!");

			// Refuses the download when the announced size exceeds free space in outputDir; -1 (no
			// header) always passes.
			long fSize = getContentLength(response);
			if (fSize > outputDir.getFreeSpace())
				throw new SLIndoorLocationException("Not enough storage to download!");

			byte[] buffer = new byte[1024];
			int copied = 0;
			int len = 0;
			// Data goes to the ~ file first, so a partial download is not written under the final
			// name.
			File outputFile = new File(outputDir.getAbsolutePath(), tmpFileName);
			FileOutputStream outputStream = new FileOutputStream(outputFile);

			try {
				while ((len = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, len);
					copied += len;
				}
			} catch (IOException e) {
				// a failed copy leaves no partial temp file behind
				outputFile.delete();
				throw e;
			} finally {
				outputStream.close();
				inputStream.close();
			}

			// a missing content length skips the completeness check
			if (fSize == -1 || copied == fSize) {
				File result = new File(outputDir.getAbsolutePath(), fileName.getName());
				outputFile.renameTo(result);
				return result;
			}
			// Size mismatch: the partial file is removed and an interrupted download is reported.
			outputFile.delete();

			throw new SLIndoorLocationException("The download was interrupted!");
		} finally {
			// also closes the response stream when a check above throws
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Returns the value of the Content-Length header, or -1 if there is none.
	 */
	private static long getContentLength(HttpResponse response) {
		// Scans all headers for an exact, case-sensitive Content-Length name and parses the first
		// match; a non-numeric value throws NumberFormatException.
		Header[] headline = response.getAllHeaders();
		for (int i = 0; i < headline.length; i++) {
			String headerName = headline[i].getName();
			if (headerName.equals("Content-Length")) {
				return Long.valueOf(headline[i].getValue());
			}
		}
		return -1;
	}

	public static InputStream openInputStream(File file) throws FileNotFoundException, IOException {

		InputStream mapInputStream;
		// .slm, .sln, .slr and .gz are read as gzip, .sli as the first entry of a zip archive,
		// anything else raw; the caller closes the stream.
		if (file.getName().endsWith(".slm")
				|| file.getName().endsWith(".sln")
				|| file.getName().endsWith(".slr")
				|| file.getName().endsWith(".gz")) {

			mapInputStream = new GZIPInputStream(new FileInputStream(file));
		} else if (file.getName().endsWith(".sli")) {

			mapInputStream = ZipUtils.openFirstEntry(new ZipFile(file));
		} else {
			mapInputStream = new FileInputStream(file);
		}

		return mapInputStream;
	}
}
