/*
 * Mappers from network DTO to Room entity and from entity to domain Place. Only kind changes form,
 * converted from its string through PlaceKind.from.
 */
package io.github.cydaro.homebase.data.places

fun PlaceEntity.toPlace() = Place(
    id = id,
    name = name,
    kind = PlaceKind.from(kind),
    lat = lat,
    lng = lng,
    radiusM = radiusM,
    isDefault = isDefault,
)

fun PlaceDto.toEntity() = PlaceEntity(
    id = id,
    name = name,
    kind = kind,
    lat = lat,
    lng = lng,
    radiusM = radiusM,
    isDefault = isDefault,
)
