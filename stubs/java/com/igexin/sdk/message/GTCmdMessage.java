// Stand-in for the Getui push SDK's GTCmdMessage (com.igexin.sdk), because no registry serves it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
