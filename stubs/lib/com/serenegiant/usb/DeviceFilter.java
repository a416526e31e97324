/*
 * Stand-in for the UVCCamera library's com.serenegiant.usb.DeviceFilter: one <usb-device> entry of
 * a device filter XML (vendor-id, product-id, class, subclass; a missing attribute matches any).
 */
package com.serenegiant.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public final class DeviceFilter {
    public final int vendorId;
    public final int productId;
    public final int deviceClass;
    public final int deviceSubclass;

    public DeviceFilter(int vendorId, int productId, int deviceClass, int deviceSubclass) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.deviceClass = deviceClass;
        this.deviceSubclass = deviceSubclass;
    }

    public static List<DeviceFilter> getDeviceFilters(Context context, int deviceFilterXmlId) {
        List<DeviceFilter> filters = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(deviceFilterXmlId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    // Only the four id and class attributes are read. The library's filter also
                    // reads protocol and the manufacturer, product and serial-number names, so
                    // those attributes have no effect here.
                    filters.add(new DeviceFilter(intAttribute(parser, "vendor-id"), intAttribute(parser, "product-id"),
                            intAttribute(parser, "class"), intAttribute(parser, "subclass")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read device filter " + deviceFilterXmlId, e);
        } finally {
            parser.close();
        }
        return filters;
    }

    private static int intAttribute(XmlResourceParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        if (value == null) {
            return -1;
        }
        return value.startsWith("0x") ? Integer.parseInt(value.substring(2), 16) : Integer.parseInt(value);
    }

    public boolean matches(UsbDevice device) {
        if (vendorId != -1 && device.getVendorId() != vendorId) {
            return false;
        }
        if (productId != -1 && device.getProductId() != productId) {
            return false;
        }
        if (matchesClass(device.getDeviceClass(), device.getDeviceSubclass())) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (matchesClass(usbInterface.getInterfaceClass(), usbInterface.getInterfaceSubclass())) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesClass(int usbClass, int usbSubclass) {
        return (deviceClass == -1 || usbClass == deviceClass) && (deviceSubclass == -1 || usbSubclass == deviceSubclass);
    }
}
