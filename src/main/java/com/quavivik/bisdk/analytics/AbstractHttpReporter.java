/*
 * Sends one report item over HTTPS and hands the outcome to subclass hooks. send checks
 * connectivity and asks add whether to send. openConnection then builds the connection from getUrl
 * and getHeaders, writeBody streams the item, readResponse collects the reply, and writeBytes or
 * onResult receives the result. The connection and stream fields belong to the instance and are
 * shared by send, readResponse and closeConnection; closeConnection clears them after every
 * attempt that opened a connection.
 */
package com.quavivik.bisdk.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.bisdk.database.AppPreferences;
import com.quavivik.bisdk.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpHead;

/**
 * 抽象HTTP事件提交器
 * 
 */
public abstract class AbstractHttpReporter<Info extends ReportInfo> implements ReportSender<Info>
{
    /**
     * Used for both the connect and the read timeout, so each phase may wait up to 30 seconds.
     */
    public static final int TIMEOUT_MS = 30000;
    
    /**
     * Filled by readResponse and released by closeConnection, together with the two input stream
     * fields.
     */
    private ByteArrayOutputStream outputBuffer;
    
    private InputStream inputStream;
    
    private GZIPInputStream gzipInputStream;
    
    /**
     * Reused chunk buffer for readResponse; each read copies at most 2048 bytes into outputBuffer.
     */
    private byte[] buffer = new byte[2048];
    
    /**
     * Set by openConnection and reset to null by closeConnection; subclasses can reach it from
     * writeBody.
     */
    protected HttpURLConnection connection;
    
    /**
     * Returns true only for HTTP 200 after writeBytes is called. A false add or a failed
     * openConnection returns false with no onResult call; other failures go through onResult.
     */
    @Override
    public boolean send(Context context, String url, Info item)
    {
        boolean success = false;
        
        // 检查网络
        if (!isNetworkAvailable(context.getApplicationContext()))
        {
            // Reported with code 404 before any connection is opened.
            onResult(404, "network error that can't to be used.", item);
            success = false;
        }
        
        else if (add(item))
        {
            success = false;
            
            // 发送
            boolean hasException = false;
            String exceptionMsg = "";
            // The url parameter is passed on as the request method; the endpoint address itself
            // comes from getUrl.
            if (openConnection(getUrl(), getHeaders(), url))
            {
                OutputStream os = null;
                
                try
                {
                    // When isReady returns true the body is gzip-compressed as it is written;
                    // otherwise writeBody writes to the raw stream.
                    if (isReady()) os = new GZIPOutputStream(connection.getOutputStream());
                    else os = connection.getOutputStream();
                    
                    writeBody(os, item);
                    
                    // getResponseCode sends the request, so writeBody must have finished writing
                    // by this point.
                    int responseCode = connection.getResponseCode();
                    
                    byte[] response = readResponse();
                    
                    Log.i("Responce :", getUrl());
                    Log.i("Responce code:", responseCode + "");
                    Log.i("Responce", new String(response, "UTF-8"));
                    
                    if (responseCode == 200)
                    {
                        writeBytes(responseCode, response, item);
                        success = true;
                    }
                    else
                    {
                        // For a non-200 status the response body, decoded as UTF-8, becomes the
                        // message passed to onResult.
                        onResult(responseCode, new String(response, "UTF-8"), item);
                    }
                }
                catch (IOException e)
                {
                    hasException = true;
                    exceptionMsg = e.getMessage();
                }
                catch (Exception e)
                {
                    // Runtime exceptions, for example from writeBody, also end here, so send
                    // returns false instead of throwing.
                    hasException = true;
                    exceptionMsg = e.getMessage();
                }
                finally
                {
                    if (os != null)
                    {
                        try
                        {
                            os.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    // Runs after both success and failure, so the shared fields are reset before
                    // the next send.
                    closeConnection();
                }
            }
            // Reported after the finally block, so the connection is already closed when onResult
            // runs; a null exception message shows up as "hasException error --null".
            if (hasException)
            {
                onResult(100, "hasException error --" + exceptionMsg, item);
                success = false;
            }
        }
        
        return success;
    }
    
    /**
     * 检查网络是否可用
     */
    protected boolean isNetworkAvailable(Context context)
    {
        
        // The flag is true only when the only_wifi preference equals 1 (default 0); a status of 1
        // is the only value treated as unavailable.
        int type = NetworkUtils.getNetworkStatus(context, AppPreferences.getInstance().getInt("only_wifi", 0) == 1);
        return (1 != type);
        
    }
    
    /**
     * open conn that is a HTTPS conn.
     */
    protected boolean openConnection(String endPoint, final HttpHead headers, String url)
    {
        boolean connResult = false;
        if (TextUtils.isEmpty(endPoint))
        {
            return false;
        }
        
        try
        {
            URL reqURL = new URL(endPoint);
            // The cast needs an https endpoint: an http URL raises ClassCastException, which the
            // last catch handles, so the method returns false.
            this.connection = (HttpsURLConnection) reqURL.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(url);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            
            // With null headers only the default request properties are sent.
            if (headers != null)
            {
                for (Header header : headers.getAllHeaders())
                {
                    connection.addRequestProperty(header.getName(), header.getValue());
                }
            }
            
            connResult = true;
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return connResult;
    }
    
    @Override
    public boolean add(Info item)
    {
        // Admits every item by default; an override that returns false makes send return false
        // without calling onResult.
        return true;
        
    }
    
    @Override
    public void onResult(int code, String msg, Info info)
    {
        // The same text is logged locally and forwarded through AnalyticsAgent.sendLog, with 0 as
        // its first argument.
        Log.d("AbsReport", " failed -- error code:" + code + " that because " + msg + " : " + info.toString());
        AnalyticsAgent.sendLog(
            0,
            getClass().getSimpleName() + " failed -- error code:" + code + " that because " + msg + " : "
                + info.toString());
    }
    
    /**
     * Wraps the input in a zip archive with one entry named "gzip", so the bytes include zip
     * headers. toByteArray must come after zos.close, because closing writes the archive trailer.
     */
    public byte[] gzip(byte[] input) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipEntry entry = new ZipEntry("gzip");
        ZipOutputStream zos = new ZipOutputStream(baos);
        zos.putNextEntry(entry);
        zos.write(input, 0, input.length);
        zos.close();
        baos.close();
        return baos.toByteArray();
    }
    
    /**
     * Needs a successful openConnection first, because connection is used without a null check.
     */
    protected final byte[] readResponse() throws IOException
    {
        inputStream = connection.getInputStream();
        outputBuffer = new ByteArrayOutputStream();
        
        String encoding = connection.getContentEncoding();
        
        // Matches by substring, so both "gzip" and "x-gzip" encodings are decompressed.
        if (encoding != null && encoding.indexOf("gzip") != -1)
        {
            gzipInputStream = new GZIPInputStream(inputStream);
            int read;
            
            while ((read = gzipInputStream.read(buffer)) != -1)
            {
                outputBuffer.write(buffer, 0, read);
            }
        }
        else
        {
            int read;
            while ((read = inputStream.read(buffer)) != -1)
            {
                outputBuffer.write(buffer, 0, read);
            }
        }
        
        return outputBuffer.toByteArray();
    }
    
    protected final void closeConnection()
    {
        // Each resource is closed in its own try, so a failure closing one still lets the others
        // close and be nulled.
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            inputStream = null;
        }
        
        if (gzipInputStream != null)
        {
            try
            {
                gzipInputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            gzipInputStream = null;
        }
        
        if (outputBuffer != null)
        {
            try
            {
                outputBuffer.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            outputBuffer = null;
        }
        
        if (connection != null)
        {
            connection.disconnect();
            connection = null;
        }
    }
    
    protected abstract String getUrl();
    
    protected abstract void writeBody(OutputStream os, Info info) throws IOException;
    
    @Override
    public abstract boolean writeBytes(int code, byte[] data, Info info);
    
    protected abstract HttpHead getHeaders();
}
