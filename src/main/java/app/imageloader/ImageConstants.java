/*
 * Empty package-private class in the image loader package.
 */
package app.imageloader;

class ImageConstants
{
}
