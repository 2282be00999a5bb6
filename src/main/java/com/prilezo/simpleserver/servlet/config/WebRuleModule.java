/*
 * Loads the Digester rules from an XML rules file at a fixed path under the runtime directory.
 */
package com.prilezo.simpleserver.servlet.config;

import com.prilezo.fileutil.FileUtil;

import java.io.File;

import org.apache.commons.digester3.xmlrules.FromXmlRulesModule;

public class WebRuleModule extends FromXmlRulesModule {

    @Override
    protected void loadRules() {
        loadXMLRules(new File(FileUtil.getRuntimeFilePath("/config/sys/web-rules.xml")));
    }

}
