// Stand-in for the GDT action SDK's ChannelType: the channel a GDTAction.init names.
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}
