// Stand-in for the Getui push SDK's GTCmdMessage (com.igexin.sdk), which no registry serves: the
// type of GTIntentService.onReceiveCommandResult. The stand-in sends no command results.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {
}
