/*
 * Obtains an identifier string from a service exported by another installed package. It binds to
 * that service, blocks the calling background thread until the binder arrives, and makes one
 * Binder transaction. fetchId drives the flow: it rejects the main thread, checks that the package
 * exists, binds with an IdServiceConnection, and wraps the delivered IBinder in an IdServiceProxy
 * whose getId marshals the call. After a successful bind it unbinds in a finally block. Each
 * connection object hands out its binder at most once.
 */
package app.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * ID获取器
 * 绑定远程服务并读取其返回的ID
 */
public class IdFetcher {

    /**
     * 服务连接辅助类
     * 用于接收绑定成功后的IBinder对象
     */
    private static final class IdServiceConnection implements ServiceConnection {
        /**
         * The capacity-1 queue hands the binder from the thread running onServiceConnected to the
         * thread blocked in takeBinder, which is the thread that called fetchId.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
        /**
         * Marks that takeBinder has been called, so a second call throws instead of waiting on the
         * now-empty queue.
         */
        boolean connected = false;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put waits if the single slot is still full, for example when a second connection
                // callback arrives before takeBinder has drained the first.
                binderQueue.put(service);
            } catch (InterruptedException e) {
                // 忽略中断异常
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 服务断开连接时的回调
        }

        /**
         * 获取绑定的IBinder对象
         * @return IBinder对象
         * @throws InterruptedException 如果等待被中断
         * @throws IllegalStateException 如果已经取过
         */
        IBinder takeBinder() throws InterruptedException {
            if (connected) {
                throw new IllegalStateException();
            }
            // The flag is set before take, so an interrupted take still counts as the one allowed
            // attempt.
            connected = true;
            // This waits with no timeout until onServiceConnected supplies a binder. Because the
            // platform delivers that callback on the main thread, waiting here on the main thread
            // would never return.
            return binderQueue.take();
        }

    }

    /**
     * 远程服务的代理接口实现
     */
    private static final class IdServiceProxy implements IInterface {
        /**
         * Every transaction in this proxy goes through this binder; asBinder exposes it as the
         * IInterface contract requires.
         */
        private IBinder remote;

        IdServiceProxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * 获取远程服务返回的ID
         * @return ID字符串
         * @throws RemoteException 如果远程调用失败
         */
        public String getId() throws RemoteException {
            // Both parcels come from the shared Parcel pool and are recycled in the finally block,
            // even when transact or readException throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                // 构造请求数据
                data.writeInterfaceToken(
                        x.StringDecoder.decode(new byte[]{}, ""));
                // Transaction code 1 with flags 0 is a synchronous two-way call, so the thread
                // waits here until the service writes its reply.
                remote.transact(1, data, reply, 0);
                // If the service wrote an exception into the reply, readException rethrows it, and
                // readString runs only on success.
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        /**
         * 向远程服务发送一个布尔参数并读取其布尔结果
         * @param flag 发送的布尔参数
         * @return 远程服务返回的结果
         * @throws RemoteException 如果远程调用失败
         */
        public boolean requestFlag(boolean flag) throws RemoteException {
            // Follows the same pattern as getId but with transaction code 2, a boolean argument
            // and a boolean result.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean success;
            try {
                // 构造请求数据
                data.writeInterfaceToken(
                        x.StringDecoder.decode(new byte[]{(byte)81, (byte)13, (byte)11, (byte)27, (byte)1, (byte)86, (byte)93, (byte)5, (byte)10, (byte)80, (byte)72, (byte)88, (byte)92, (byte)6, (byte)20, (byte)90, (byte)15, (byte)93, (byte)28, (byte)5, (byte)11, (byte)70, (byte)72, (byte)88, (byte)86, (byte)17, (byte)72, (byte)92, (byte)2, (byte)92, (byte)92, (byte)22, (byte)15, (byte)83, (byte)15, (byte)92, (byte)64, (byte)76, (byte)15, (byte)91, (byte)18, (byte)92, (byte)64, (byte)12, (byte)7, (byte)89, (byte)72, (byte)112, (byte)115, (byte)6, (byte)16, (byte)80, (byte)20, (byte)77, (byte)91, (byte)17, (byte)15, (byte)91, (byte)1, (byte)112, (byte)86, (byte)49, (byte)3, (byte)71, (byte)16, (byte)80, (byte)81, (byte)7}, ""));
                // The boolean is sent as an int: 1 for true, 0 for false.
                data.writeInt(flag ? 1 : 0);
                remote.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero int in the reply counts as true, for example 1 gives true and 0
                // gives false.
                success = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return success;
        }

    }

    /**
     * 获取远程服务提供的ID
     * @param context 应用上下文
     * @return ID字符串，绑定失败时为空字符串
     * @throws Exception 如果发生错误
     */
    public static String fetchId(Context context) throws Exception {
        // 在主线程中不进行绑定
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // On the main thread the method returns the result of x.StringDecoder.decode without
            // binding, because takeBinder would block the thread that must deliver
            // onServiceConnected.
            return x.StringDecoder.decode(new byte[]{}, "");
        }

        // 检查目标包是否已安装，未安装时抛出异常
        context.getPackageManager().getPackageInfo(
                x.StringDecoder.decode(new byte[]{}, ""),
                0
        );

        // 绑定远程服务
        IdServiceConnection serviceConnection = new IdServiceConnection();
        // Both the action and the target package come from x.StringDecoder.decode. setPackage
        // makes the intent explicit, which bindService requires from API 21.
        Intent serviceIntent = new Intent(x.StringDecoder.decode(new byte[]{}, ""));
        serviceIntent.setPackage(x.StringDecoder.decode(new byte[]{}, ""));

        // The result stays the empty string when bindService returns false; no unbind is attempted
        // in that case.
        String fetchedId = "";
        // BIND_AUTO_CREATE starts the service if it is not already running, so the call does not
        // depend on the service being active.
        if (context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            try {
                // 读取ID
                IdServiceProxy proxy = new IdServiceProxy(serviceConnection.takeBinder());
                // The connection is used only once, so takeBinder's single-use rule holds.
                fetchedId = proxy.getId();
            } finally {
                // Unbinding in finally releases the binding even when takeBinder is interrupted or
                // getId throws RemoteException.
                context.unbindService(serviceConnection);
            }
        }
        return fetchedId;
    }

}
