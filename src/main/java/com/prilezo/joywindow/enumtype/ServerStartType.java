/*
 * Defines the server start modes, each pairing a code string ("1" to "3") with a display label,
 * and looks a mode up from its code.
 */
package com.prilezo.joywindow.enumtype;

/**
 * Description:定义各种启动模式
 */
public enum ServerStartType {
    SERVER_WINDOW("1","服务器和窗口均启动"),SERVER_ONLY("2","服务器启动"),SERVER_SWING("3","服务器和SWING窗口");

    private String type;

    private String name;

    private ServerStartType(String type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Scans values() in declaration order and returns the first match. An unknown or null code
     * returns null, so callers must check the result.
     */
    public static ServerStartType getByType(String type) {
        for(ServerStartType serverStartType : ServerStartType.values()) {
            if(serverStartType.getType().equals(type)) {
                return serverStartType;
            }
        }
        return null;
    }

    public String getType() {
        return type;
    }

    /**
     * Enum constants are shared singletons, so this setter changes the code for every user and
     * changes what getByType matches.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
