/*
 * Creates or removes files and directories and reports success as a Boolean.
 */
package zenmerix.integrate.utils

import java.io.File
import java.io.IOException

fun File.createOrExistsDir(): Boolean {
    // An existing plain file at this path gives false and is left in place.
    return if (exists()) isDirectory else mkdirs()
}

fun File.createOrExistsFile(): Boolean {
    // An existing directory at this path gives false.
    if (exists())
        return isFile
    // 先确保父目录存在
    val parentFile = parentFile
    if (parentFile != null && !parentFile.createOrExistsDir()) {
        return false
    }
    return try {
        // An IOException from creation becomes false.
        createNewFile()
    } catch (e: IOException) {
        false
    }
}

fun File.deleteDir(): Boolean {
    // A path that is not there counts as already deleted.
    if (!exists()) {
        return true
    }
    if (!isDirectory) {
        return false
    }
    // Deletes depth first. The first entry that cannot be removed stops the walk with false and
    // leaves the rest in place.
    val listFles = listFiles()
    if (listFles != null) {
        for (file in listFles) {
            if (file.isFile) {
                if (!file.delete()) {
                    return false
                }
            } else if (file.isDirectory && !file.deleteDir()) {
                return false
            }
        }
    }
    return delete()
}
