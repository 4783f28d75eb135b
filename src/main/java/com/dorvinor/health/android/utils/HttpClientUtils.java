/*
 * Sends HTTP GET, URL-encoded POST and multipart POST requests through Apache HttpClient and
 * returns each response body as UTF-8 text. Every public request method builds a new
 * DefaultHttpClient and a new context. It binds the single static cookie store into that context
 * and then hands off to execute. As a result, cookies set by one response are sent with later
 * requests, while connections are not reused across calls. The multipart path reads audio and
 * video files whole with readBinaryFile and routes every other file through CompressUtil, choosing
 * between them by getExtension.
 */
package com.dorvinor.health.android.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpClientUtils {
    private static HttpClient httpClient;
    /**
     * Shared by every request in the process; attaching it to each fresh context is what carries
     * session cookies across clients that are created and shut down per call.
     */
    private static BasicCookieStore cookieStore=new BasicCookieStore();
    /**
     * Returns a new client on every call, so a client serves exactly one request before execute
     * shuts its connection manager down.
     */
    private static HttpClient getHttpClient(){
        httpClient= new DefaultHttpClient();
        return httpClient;
    }
    /**
     * 发送Get请求
     * @param uri
     * @return
     * @throws Throwable
     */
    public static String httpGet(String uri) throws Throwable{
        HttpClient httpclient=getHttpClient();
        // The cookie store travels in the per-request context rather than in the client, so each
        // throwaway client still sends and collects the shared cookies.
        HttpContext localContext = new BasicHttpContext();
        localContext.setAttribute(ClientContext.COOKIE_STORE,cookieStore);
        HttpGet httpget = new HttpGet(uri);
        return execute(httpclient, httpget, localContext);
    }
    /**
     * Sends the request and returns the body. Each call has its own client, so it is shut down
     * afterwards, also when the request fails.
     */
    private static String execute(HttpClient httpclient, HttpUriRequest request, HttpContext localContext) throws IOException {
        try {
            HttpResponse response = httpclient.execute(request, localContext);
            HttpEntity entity = response.getEntity();
            // Reads the whole body, falling back to UTF-8 when the response names no charset; a
            // response without an entity makes this throw, and the finally block still runs.
            String resultJson=EntityUtils.toString(entity,"UTF-8");
            entity.consumeContent();
            return resultJson;
        } finally {
            // Runs after both success and failure, so the one-shot client releases its
            // connections; it cannot be used again afterwards.
            httpclient.getConnectionManager().shutdown();
        }
    }
    /**
     * 发送Post请求
     * @param uri
     * @param nameValuePairs
     * @return
     * @throws Throwable
     */
    public static String httpRequest(String uri,List<NameValuePair> nameValuePairs) throws Throwable{
        HttpClient httpclient=getHttpClient();
        HttpContext localContext = new BasicHttpContext();
        localContext.setAttribute(ClientContext.COOKIE_STORE,cookieStore);
        HttpPost httpPost = new HttpPost(uri);
        httpPost.setHeader("Content-Type","application/x-www-form-urlencoded");
        // The pairs are form-encoded as UTF-8, e.g. [(mobilenum, 1), (note, a b)] becomes the body
        // mobilenum=1&note=a+b.
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
        return execute(httpclient, httpPost, localContext);
    }
    /**
     * 发送Post请求,上传包含图片的参数
     * @param uri
     * @param nameValuePairs
     * @param filesInfos
     * @return
     * @throws Exception
     */
    public static String httpWithFilePost(String uri,List<NameValuePair> nameValuePairs,List<NameValuePair> filesInfos) throws Exception {
        HttpClient httpclient=getHttpClient();
        HttpContext localContext = new BasicHttpContext();
        localContext.setAttribute(ClientContext.COOKIE_STORE,cookieStore);
        HttpPost httpPost = new HttpPost(uri);
        MultipartEntity multipartEntity = new MultipartEntity();
        // Each file pair names the part and gives a local file path as its value; the extension
        // decides how the bytes are produced, and the file name sent for the part is a fixed label
        // per type rather than the real name.
        for(NameValuePair fileInfo: filesInfos){
            String suffix=getExtension(fileInfo.getValue());
            ByteArrayBody byteArrayBody;
            // getExtension already lower-cases, so voice.AMR also matches here and is sent byte
            // for byte.
            if(suffix!=null && suffix.toLowerCase().equals("amr")) {
                byteArrayBody = new ByteArrayBody(readBinaryFile(fileInfo.getValue()),"android.amr");
                multipartEntity.addPart(fileInfo.getName(), byteArrayBody);
                continue;
            }
            if(suffix!=null && suffix.toLowerCase().equals("mp4")) {
                byteArrayBody = new ByteArrayBody(readBinaryFile(fileInfo.getValue()),"android.mp4");
                multipartEntity.addPart(fileInfo.getName(), byteArrayBody);
                continue;
            }
            // Anything that is neither amr nor mp4, including a path with no extension, is treated
            // as an image, shrunk by CompressUtil and labelled android.jpg.
            ByteArrayOutputStream photoBao=CompressUtil.getSmallStream(fileInfo.getValue());
            if(photoBao==null){
                // If compression yields nothing, the upload is abandoned before any request is
                // sent, and this fixed JSON string is returned in place of a server reply.
                return "{\"error\":\"1\"}";
            } else {
                byteArrayBody = new ByteArrayBody(photoBao.toByteArray(),"android.jpg");
                photoBao.close();
                multipartEntity.addPart(fileInfo.getName(),byteArrayBody);
            }
        }
        // Text fields are added after all file parts, each encoded as UTF-8.
        for(NameValuePair entity: nameValuePairs){
            multipartEntity.addPart(entity.getName(), new StringBody(entity.getValue(), Charset.forName("utf-8")));
        }
        httpPost.setEntity(multipartEntity);
        return execute(httpclient, httpPost, localContext);
    }
    /**
     * 读取二进制文件，并返回byte[]
     * @param fileName
     * @return
     * @throws Exception
     */
    public static byte[] readBinaryFile(String fileName) throws Exception {
        ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
        // A missing file throws FileNotFoundException here, before the try block, so it is not
        // wrapped.
        FileInputStream fileInputStream=new FileInputStream(fileName);
        BufferedInputStream bufferInputStream=new BufferedInputStream(fileInputStream);
        int byteLength=1024*2;
        int readByteLength=0;
        int offest=0;
        byte[] readByte = new byte[byteLength];
        try {
            // Reads up to 2048 bytes per pass and appends exactly the count returned, so a
            // 5000-byte file takes at least three passes; read returns -1 at end of file, which
            // ends the loop.
            while((readByteLength=bufferInputStream.read(readByte))>0){
                outputStream.write(readByte, offest, readByteLength);
            }
        } catch (IOException ex) {
            // Read errors are rethrown wrapped in a plain Exception, and both streams are closed
            // either way.
            throw new Exception(ex);
        } finally {
            bufferInputStream.close();
            fileInputStream.close();
        }
        return outputStream.toByteArray();
    }
    /**
     * Manual check that prints the raw responses of a GET with a query parameter and then a form
     * POST; the POST carries any cookies the GET's response set.
     */
    public static void main(String[] args) throws Throwable{
        System.out.println(httpGet("http://www.health-app.example/android/doG010101i.st?mobilenum=13000000000"));
        List<NameValuePair> nvp=new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("mobilenum","13000000000"));
        nvp.add(new BasicNameValuePair("password","PASSWORD_PLACEHOLDER"));
        nvp.add(new BasicNameValuePair("verifyCode","12345"));
        System.out.println(httpRequest("http://www.health-app.example/android/doG010102i.st",nvp));
    }

    /**
     * Returns the lower-cased text after the last dot, or null when there is no dot or the dot is
     * the first character: a/b.JPG gives jpg, .hidden gives null, name. gives an empty string, and
     * dir.v2/file gives v2/file.
     */
    public static String getExtension(String filename) {
        int dot = filename.lastIndexOf(".");
        if ((dot > 0) && (dot < filename.length())) {
            return filename.substring(dot + 1).toLowerCase();
        }
        return null;
    }
}
