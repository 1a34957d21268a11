/*
 * Packs a string into a single-entry ZIP archive, which encrypt then turns into text via ByteUtil,
 * and decrypt reverses those steps in the opposite order. It also builds a request signature:
 * selected JSON fields are joined in a fixed order with a game-code suffix, hashed with MD5 and
 * rendered as lowercase hex by byte2hex. The main method only round-trips sample values to the
 * console.
 */
package com.lib.feiyou.sdk.utils.decrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public class DecryptUtil {
	
	
	/**
	 * Console check: prints the encrypt result for a short string, then decrypts a fixed string.
	 */
	public static void main(String[] args) throws Exception{
		String str = "1743";
	    
	    String encrypt = encrypt(str);
	    System.out.println("加密结果:"+encrypt);
	    System.out.println("加密原文:"+str);
	    System.out.println("解密结果:"+decrypt("UEsDBBQACAgIADyMl0wAAAAAAAAAAAAAAAABAAAAMMsqrsqLzy8oyK9MBgBQSwcIy6Bxsw0AAAALAAAA"));
	}
	
    public static String encrypt(String str){
    	// StringToByte runs first and ByteUtil's conversion second; decrypt must undo them in
    	// reverse.
    	return ByteUtil.ByteToString(StringToByte(str));//传入要压缩的字符串
    }
    public static final String decrypt(String str){
    		// Returns null if the input does not unzip, because ByteToString swallows the
    		// IOException.
    		return ByteToString(ByteUtil.StringToByte(str));
    }
    
    /**    
     * @Description:将字符串进行zip压缩成byte[]
     * @param unzipStr
     * @return   
     */
    static final byte[] StringToByte(String unzipStr){
        // Null input gives null output, and decrypt passes that through.
        if (unzipStr == null) {
            return null;
        }

        ByteArrayOutputStream bos = null;
        ZipOutputStream gos = null;
        byte[] bytes = null; 
        try {
            bos = new ByteArrayOutputStream();
            gos = new ZipOutputStream(bos);
            // The entry name is fixed, and ByteToString reads only the first entry whatever its
            // name.
            gos.putNextEntry(new ZipEntry("0"));
            // Uses the platform default charset, and ByteToString decodes with the same default,
            // so both ends must agree on it.
            gos.write(unzipStr.getBytes());
            gos.closeEntry();
            // Taken before close(), so the bytes may lack the ZIP central directory; ByteToString
            // reads entries as a stream and does not need it.
            bytes = bos.toByteArray();
        } catch (IOException e) {
        } finally {
            try {
                if (gos != null) {
                    gos.close();
                }

                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bytes;
    }
    
    /**    
     * @Description: 将zip byte[]数组解压成字符串
     * @param bytes
     * @return
     */
    static final String ByteToString(byte[] bytes){
    	
    		if (bytes == null) {
    			return null;
    		}
    		
    		String str = null;
    		
    		ByteArrayOutputStream bos = null;
    		ByteArrayInputStream bis = null;
    		ZipInputStream gis = null;
    		try {
    			bos = new ByteArrayOutputStream();
    			bis = new ByteArrayInputStream(bytes);
    			gis = new ZipInputStream(bis);
    			// Positions the stream at the first entry; later entries are ignored, and if there
    			// is none, read returns -1 at once and the result is "".
    			gis.getNextEntry();
    			byte[] bs = new byte[1024];
    			int index;
    			// Copies in 1024-byte chunks until the entry ends; index is the count actually
    			// read, so a short last chunk is written without padding.
    			while ((index = gis.read(bs)) != -1) {
    				bos.write(bs,0,index);
    			}
    			str = bos.toString();
    		} catch (IOException e) {
    		} finally {
    			try {
    				if (gis != null) {
    					gis.close();
    				}
    				if (bis != null) {
    					bis.close();
    				}
    				if (bos != null) {
    					bos.close();
    				}
    			} catch (IOException e) {

                }

            }

            return str;
		
    }
    /** 二进制转十六进制字符串 */
	public static String byte2hex(byte[] b) {
		StringBuilder sb = new StringBuilder("");
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			stmp = Integer.toHexString(b[n] & 0XFF);
			if (stmp.length() < 2) {
				sb.append(0);
			}
			sb.append(stmp);
		}
		return sb.toString();
	}
	
	public static String signature(JSONObject params,String GameCode) throws Exception{
		StringBuilder sb = new StringBuilder("");
		sb.append(params.opt("appkey")!=null?params.getString("appkey"):"-");
		sb.append(params.opt("appver")!=null?params.getString("appver"):"-");
		sb.append(params.opt("channel")!=null?params.getString("channel"):"-");
		sb.append(params.opt("os")!=null?params.getString("os").toLowerCase():"-");
		sb.append(params.opt("osver")!=null?params.getString("osver"):"-");
		sb.append(params.opt("idfa")!=null?params.getString("idfa"):"-");
		sb.append(params.opt("device")!=null?params.getString("device"):"-");
		sb.append(params.opt("serial")!=null?params.getString("serial"):"-");
		sb.append(params.opt("server")!=null?params.getString("server"):"-");
		sb.append(params.opt("account")!=null?params.getString("account"):"-");
		sb.append(params.opt("uid")!=null?params.getString("uid"):"-");
		sb.append(params.opt("method")!=null?params.getString("method"):"-");
		sb.append(params.opt("sdkver")!=null?params.getString("sdkver"):"-");
		sb.append(params.opt("timestamp")!=null?params.getLong("timestamp"):0L);
		sb.append(String.format("@%s-analytics-game-hbase",GameCode));
		
		MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(sb.toString().getBytes());
        return byte2hex(digest);
	}
}
