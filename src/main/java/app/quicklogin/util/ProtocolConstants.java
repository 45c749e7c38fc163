/*
 * Holds display names and agreement page URLs for three operator authentication services;
 * buildPrivacySpannable picks one name and URL per operator code.
 */
package app.quicklogin.util;

/**
 * The fields are not final, so a change made at runtime affects every later use.
 */
public class ProtocolConstants {
    //移动协议
    public static String cmProviderName = "中国移动提供认证服务";
    public static String cmProtocolName = "中国移动认证服务协议";
    public static String cmProtocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
    //电信协议
    public static String ctProviderName = "天翼账号提供认证服务";
    public static String ctProtocolName = "天翼账号服务协议与隐私政策";
    public static String ctProtocolUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
    //联通协议
    public static String cuProviderName = "中国联通提供认证服务";
    public static String cuProtocolName = "中国联通认证服务协议";
    public static String cuProtocolUrl = "https://msv6.wosms.cn/html/oauth/protocol2.html";
}
