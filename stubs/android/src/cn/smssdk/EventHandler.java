// Stand-in for the MobTech SMS SDK's event handler: told of each code request and check.
package cn.smssdk;

public abstract class EventHandler {

    /**
     * result is -1 on success (data: the service's reply), 0 on failure (data: a Throwable whose
     * message is the reply's JSON, with "status").
     */
    public abstract void afterEvent(int event, int result, Object data);
}
