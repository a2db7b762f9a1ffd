/*
 * Shows the message of a LoadResult as an error toast on this activity.
 */
package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

internal fun DishesOrderActivity.showCreateOrderError(result: LoadResult) = showErrorToast(result.message)
