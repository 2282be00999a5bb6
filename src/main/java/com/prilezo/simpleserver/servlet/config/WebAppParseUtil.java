/*
 * Parses a web configuration file into a WebAppBean. It uses a Digester whose rules come from
 * WebRuleModule, and wraps any parse failure in a plain Exception.
 */
package com.prilezo.simpleserver.servlet.config;

import java.io.File;

import org.apache.commons.digester3.Digester;
import org.apache.commons.digester3.binder.DigesterLoader;
import org.apache.commons.digester3.binder.RulesModule;

public class WebAppParseUtil {

    public static WebAppBean parseWebConfig(String webConfigPath) throws Exception {
        WebAppBean webAppBean = null;
        // A new loader and Digester are built on every call, so each parse starts from fresh rule
        // state.
        DigesterLoader loader = DigesterLoader.newLoader(new RulesModule[]{new WebRuleModule()});
        Digester digester = loader.newDigester();
        try {
            File file = new File(webConfigPath);
            webAppBean = digester.parse(file);
        } catch (Exception e) {
            // The original exception is kept as the cause.
            throw new Exception("parse wox configuartion file failed", e);
        }
        return webAppBean;
    }
}
