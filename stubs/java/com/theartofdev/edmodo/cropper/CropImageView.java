// Stand-in for the Android Image Cropper library (served by no registry): only what the app calls.
// Its activity lets the user pick an image, crops it centred to the aspect ratio, scales it to the
// requested size and returns the file Uri. See README, "Stand-ins".
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }
}
