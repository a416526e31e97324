/*
 * Turns frames from the USB serial link into an angle and a center-line position for an
 * AngleListener, and sends start and stop commands over the same link. The constructor registers
 * onData as the data listener of the UsbSerialManager singleton, so received bytes arrive through
 * onData. A frame of at least twelve bytes with the expected first and twelfth bytes has its five
 * digit characters parsed into an angle, compared against lastAngle and reported. The simulate
 * flag swaps incoming data for ten canned frames in turn, and sendFrame can feed synthetic frames
 * through the same path every 100 ms.
 */
package com.example.usguidedpuncturestent;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

public class PunctureStentController {
    private static PunctureStentController instance = null;
    private boolean simulate = false;
    private Context context=null;
    private UsbSerialManager serialManager=null;
    private UsbSerialManager.DataListener dataListener =null;
    private UsbSerialManager.StateListener stateListener=null;
    private AngleListener angleListener;

    /**
     * Field initializers such as frames, handler and counter run before this body, so frames is
     * already allocated here; an encoding error is only printed and leaves that entry zero-filled.
     */
    private PunctureStentController(Context ctx)
    {

        context = ctx;

        try {
            frames[0] ="Ua110000408;".getBytes("ascii");
            frames[1] ="Ua110000516;".getBytes("ascii");
            frames[2] ="Ua110000804;".getBytes("ascii");
            frames[3] ="Ua110000936;".getBytes("ascii");
            frames[4] ="Ua110001092;".getBytes("ascii");

            frames[5] ="Ua110002328;".getBytes("ascii");
            frames[6] ="Ua110003480;".getBytes("ascii");
            frames[7] ="Ua110003708;".getBytes("ascii");
            frames[8] ="Ua110004464;".getBytes("ascii");
            frames[9] ="Ua110005016;".getBytes("ascii");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        serialManager = UsbSerialManager.getInstance(ctx);
        dataListener = new UsbSerialManager.DataListener() {
            @Override
            public void onData(byte[] data) {
                PunctureStentController.this.onData(data);
            }
        };
        serialManager.setDataListener(dataListener);


    }
    /**
     * Not synchronized: the first call's context is kept, and the argument of every later call is
     * ignored.
     */
    public static PunctureStentController getInstance(Context ctx) {
        if(instance == null) instance = new PunctureStentController(ctx);
        return instance;
    }
    /**
     * Only 0, 1, 2 and 4 have commands; any other value returns -1 without writing. Otherwise the
     * write result comes back: 0 on success, -3 with no open port, -2 on a write error.
     */
    public int start(int num)
    {
        if(num == 0 || num == 1 || num == 2 || num == 4)
        {
            int ret = serialManager.write(buildCommand(num));
            Toast.makeText(this.context,"serialPort start return "+ret,Toast.LENGTH_SHORT).show();
            return ret;
        }
        return -1;
    }
    /**
     * Returns 0 whether or not the stop command was written, and the port is closed right after
     * that write.
     */
    public int stop()
    {
        serialManager.write(buildStopCommand());
        serialManager.disconnect();
        return 0;
    }

    public void onUsbDeviceChanged(boolean attached, UsbDevice device) {
        int pid = device.getProductId();
        // Only the vendor and product IDs that UsbSerialManager probes for are acted on; all other
        // devices are ignored.
        if(device.getVendorId() == 0x0483 && pid == 0x5740) {
            if (attached) {
                serialManager.checkDevices(); // in case this is an authorized device
            } else {
                serialManager.onDeviceDisconnected(device);
            }
        }
    }
    /**
     * Unlike onUsbDeviceChanged, there is no ID filter here; on detach it disconnects only if a
     * driver is set.
     */
    public void onConnectionChanged(boolean attached) {
        if(attached) serialManager.checkDevices();
        else if(serialManager.driver != null) serialManager.onDeviceDisconnected(serialManager.driver.getDevice());
    }

    private int counter = 10;
    /**
     * Builds a fake frame whose five digit bytes hold 16363*counter/360 in integer arithmetic,
     * then feeds it to onData. Example: counter 10 gives 163630/360 = 454, written as 00454.
     * counter runs up to 89 (value 4045) and then wraps to 10.
     */
    private void sendFrame()
    {
        byte[] data={(byte)0x55,(byte)0x61,(byte)0x31,(byte)0x31,(byte)0x30,(byte)0x30,(byte)0x30,(byte)0x30,(byte)0x30,(byte)0x30,(byte)0x30,(byte)0x3b};
        int encoder = 16363*counter/360;
        counter++;
        String str = ""+encoder;
        byte[] bs = null;
        try {
            bs = str.getBytes("ascii");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(bs.length>5)return;

        // left-pad the encoder value with '0' to five digits
        byte[] arr=new byte[5];
        for(int i=0;i<5;i++)arr[i]='0';
        int offset = arr.length-bs.length;
        for(int i=0;i<bs.length;i++)arr[i+offset]=bs[i];
        if(bs != null)
        {
            for(int i=0;i<5;i++)
            {
                data[i+6] = arr[i];
            }
        }

        onData(data);

        if(counter>=90)counter = 10;
    }
    private byte[] buildCommand(int num)
    {
        byte[] data = new byte[10];

        switch(num)
        {
            case 0:
                data[0]=0x43;data[1]=0x30;data[2]=0x31;data[3]=0x30;data[4]=0x3b;
                data[5]=0x30;data[6]=0x30;data[7]=0x30;data[8]=0x30;data[9]=0x30;
                break;
            case 1:
                data[0]=0x43;data[1]=0x31;data[2]=0x31;data[3]=0x30;data[4]=0x3b;
                data[5]=0x43;data[6]=0x36;data[7]=0x30;data[8]=0x30;data[9]=0x3b;
                break;
            case 2:
                data[0]=0x43;data[1]=0x32;data[2]=0x31;data[3]=0x30;data[4]=0x3b;
                data[5]=0x43;data[6]=0x35;data[7]=0x30;data[8]=0x30;data[9]=0x3b;
                break;
            case 4:
                data[0]=0x43;data[1]=0x34;data[2]=0x31;data[3]=0x30;data[4]=0x3b;
                data[5]=0x43;data[6]=0x33;data[7]=0x30;data[8]=0x30;data[9]=0x3b;
                break;
            default:
                data[0]=0x30;data[1]=0x30;data[2]=0x30;data[3]=0x30;data[4]=0x30;
                data[5]=0x30;data[6]=0x30;data[7]=0x30;data[8]=0x30;data[9]=0x30;
                break;

        }
        return data;
    }
    private byte[] buildStopCommand()
    {
        byte[] data = new byte[5];
        data[0]=0x43;data[1]=0x30;data[2]=0x30;data[3]=0x30;data[4]=0x3b;
        return data;
    }

    /**
     * Bound to the looper of the thread that creates the controller. Each 0x65 message sends one
     * fake frame and re-posts itself 100 ms later, so once posted the feed keeps repeating.
     */
    private final Handler handler=new  Handler(){
        @Override
        public void handleMessage(Message msg){

            switch(msg.what){
                case 0x65:
                    sendFrame();
                    handler.sendEmptyMessageDelayed(0x65, 100);
                    break;
                default:super.handleMessage(msg);
            }
        }
    };

    private int frameStep = 1;
    private int frameIndex=0;

    private byte[][] frames = new byte[10][12];
    private double AcockPos = 37;
    private double lastAngle = 0;

    void onData(byte[] data)
    {
        // In simulate mode the received bytes are discarded and the next of the ten canned frames
        // is used, cycling back to index 0 after index 9.
        if(simulate){
            data = frames[frameIndex++];
            if(frameIndex >= 10)frameIndex=0;
        }
       // The listener sees the raw or canned bytes before any validation, including frames that
       // are rejected below.
       if(angleListener != null) angleListener.onData(data);

       if(data != null && data.length > 11 && data[0] == 0x55 && data[11] == 0x3b)
        {
            String str="";
            try {
                str = new String(data, "ascii");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(str.length() < 12) return;
            // Characters 6 to 10 hold the encoder count as decimal digits.
            String substr = str.substring(6,11);
            double angle;
            try {
                angle = parseAngle(substr);
            } catch (NumberFormatException e) {
                Log.e("Angle", "invalid frame: " + substr);
                return;
            }
            // Changes under 0.2 degrees are ignored: the last accepted angle is reported again and
            // lastAngle stays as it is. Example: with lastAngle 10.0, an angle of 10.1 reports
            // 10.0, while 10.3 reports 10.3 and becomes lastAngle.
            if(Math.abs(angle-lastAngle)<0.2)
            {
                double Pos = computeCenterPos(lastAngle);
                // The position uses the angle itself, while the second value passed is 90 minus
                // that angle.
                if(angleListener !=null)angleListener.onAngle(Pos,90-lastAngle);
                Log.e("Angle 1","angle "+angle+" lastAngle "+lastAngle+" CenterLinePos "+Pos);
            }
            else  {
                double Pos = computeCenterPos(angle);
                if(angleListener !=null)angleListener.onAngle(Pos,90-angle);
                Log.e("Angle 2","angle "+angle+" lastAngle "+lastAngle+" CenterLinePos "+Pos);
                lastAngle = angle;
            }
        }
    }
    /**
     * Maps an encoder count to degrees as 360*count/16383.0. Example: "00408" parses to 408 and
     * gives 146880/16383 ≈ 8.965. Text that is not digits throws NumberFormatException, which
     * onData catches.
     */
    private double parseAngle(String angle)
    {
        int encoder = Integer.parseInt(angle);
        return 360*encoder/16383.0;
    }
    /**
     * Tangent of the angle in degrees times AcockPos (37): 45 degrees gives 37, 0 gives 0, and
     * values grow without bound as the angle nears 90.
     */
    private double computeCenterPos(double angle)
    {
        return Math.tan(angle*Math.PI/180)*AcockPos;
    }

    public void setAngleListener(AngleListener listener) {
        this.angleListener = listener;
    }

    public interface AngleListener{
        void onData(byte[] data);
        void onAngle(double dis,double angle);
    }
}
